/*
 * A protocol-buffer lite message holding a mode, a nested config and a repeated item list. One
 * shared default instance is registered when the class loads, and generic runtime operations reach
 * the class through dispatch.
 */
package unnamed;

public final class SettingsMessage2 extends AbstractMessage implements MessageLite {
    private static final SettingsMessage2 DEFAULT_INSTANCE;
    private int bitField0_;
    private int mode_;
    private NestedMessage config_;
    private byte memoizedIsInitialized;
    private ProtoList items_;

    static {
        SettingsMessage2 protoDecorator = new SettingsMessage2();
        DEFAULT_INSTANCE = protoDecorator;
        AbstractMessage.registerDefaultInstance(SettingsMessage2.class, protoDecorator);
    }

    
    public SettingsMessage2()
    {
        // 2 means initialization has not yet been checked, and the default branch of dispatch
        // overwrites it with 0 or 1.
        this.memoizedIsInitialized = (byte)2;
        this.items_ = ProtoArrayList.EMPTY;
    }

    @Override 
    public final Object dispatch(final int mtd, AbstractMessage abstraction)
    {
        // Operation codes are shifted down by one. Code 1 reads the memoized flag, 3 supplies
        // field info with the mode verifier, 4 a new instance and 6 the default instance. Code 2
        // or any unlisted code records whether the argument is non-null.
        switch (mtd-1)
        {
            case 0:
                return this.memoizedIsInitialized;
            default:
                this.memoizedIsInitialized = (byte)((abstraction == null) ? (byte)0 : 1);
                return null;
            case 2:
                return new ProtoRaw(SettingsMessage2.DEFAULT_INSTANCE, "", new Object[]{
                    "",
                    "",
                    EnumVerifiers.MODE_VERIFIER,
                    "",
                    ""
                });
            case 3:
                return new SettingsMessage2();
            case 4:
                return new ProtoDefault(SettingsMessage2.DEFAULT_INSTANCE, (byte) 9);
            case 5:
                return SettingsMessage2.DEFAULT_INSTANCE;
        }
    }

    public final ProtoList getItems() {
        return this.items_;
    }

    public final int getMode() {
        // Maps stored values 0, 1 and 2 to 1, 2 and 3, and any other stored value also yields 1.
        int n = this.mode_;
        int n2 = 0;
        if (n != 0) {
            n2 = 2;
            if (n != 1) {
                n2 = 3;
                if (n != 2) {
                    n2 = 0;
                }
            }
        }
        int result = n2;
        if (n2 == 0) {
            result = 1;
        }
        return result;
    }
}
