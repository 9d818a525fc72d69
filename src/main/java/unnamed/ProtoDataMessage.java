/*
 * A generated-style message type with ten private fields. All of its behavior is routed through
 * dispatch, keyed by an integer method code. A shared default instance is created and registered
 * with AbstractMessage when the class loads.
 */
package unnamed;

public final class ProtoDataMessage extends AbstractMessage implements MessageLite {
    private static final ProtoDataMessage DEFAULT_INSTANCE = new ProtoDataMessage();
    private int bitFlags;
    private boolean active = true;
    private int count;
    private String label = "";
    private String description = "";
    private int priority;
    private boolean enabled;
    private int limit;
    private int offset;
    private int version;

    @Override
    public final Object dispatch(int methodCode, AbstractMessage instance) {
        // Codes are shifted down by one, so code 1 reaches case 0. Any code outside 1 to 6 returns
        // null.
        switch (methodCode - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Describes the layout: the default instance, an info string, and an object array
                // that mixes strings with FieldKind markers.
                return new ProtoRaw(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{
                                "", "", "", FieldKind.UNSET,
                                "", "", FieldKind.OPTIONAL, "",
                                FieldKind.PLAIN, "", FieldKind.PLAIN, "",
                                FieldKind.PLAIN, "", ""
                        }
                );
            case 3:
                // A fresh mutable instance is built on each call, unlike case 5, which hands back
                // the shared default.
                return new ProtoDataMessage();
            case 4:
                return new ProtoDefault(DEFAULT_INSTANCE, (byte) 26);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        // DEFAULT_INSTANCE is initialized before this block in textual order, so a non-null
        // instance is registered.
        AbstractMessage.registerDefaultInstance(ProtoDataMessage.class, DEFAULT_INSTANCE);
    }
}
