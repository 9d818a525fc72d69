/*
 * Message type with two int fields and one long field; its default instance is registered with
 * AbstractMessage when the class loads.
 */
package unnamed;

public final class FlagsMessage
        extends AbstractMessage
        implements MessageLite {
    private static final FlagsMessage DEFAULT_INSTANCE = new FlagsMessage();
    private int zzd;
    private int zze;
    private long zzf;

    static {
        AbstractMessage.registerDefaultInstance(FlagsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int i, AbstractMessage other) {
        // Selects by i - 1: 0 returns byte 1, 2 a ProtoRaw over the default instance and info
        // array, 3 a fresh instance, 4 a BaseProcessor, and 5 the default instance. Any other
        // value returns null, and other is never used.
        switch (i - 1) {
            default:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            case 4:
                return new BaseProcessor(DEFAULT_INSTANCE);
            case 3:
                return new FlagsMessage();
            case 2:
                Object[] info = new Object[]{
                        "",
                        "",
                        FieldVerifiers.VERIFIER,
                        ""
                };
                FlagsMessage instance =
                        DEFAULT_INSTANCE;
                return new ProtoRaw(instance, "", info);
            case 0:
                return Byte.valueOf((byte) 1);
        }
    }
}
