/*
 * Message class whose default instance is registered with AbstractMessage at class load so the
 * runtime can look it up by class.
 */
package unnamed;

public final class ProtoMessage extends AbstractMessage implements MessageLite {
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int mode;
    private int level;
    private ImmutableBytes unknownFields = ImmutableBytes.EMPTY;

    static {
        AbstractMessage.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    // Answers the runtime's generic operations, selected by op code.
    @Override
    public final Object dispatch(int op, AbstractMessage arg) {

        // Op 1 returns byte 1, op 3 a ProtoRaw over the default instance with three empty strings,
        // op 4 a new instance, op 5 a ProtoDefault over the default instance, op 6 the default
        // instance; op 2 and any other op return null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new ProtoRaw(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoDefault(DEFAULT_INSTANCE, (byte) 2);
            case 5:
                return DEFAULT_INSTANCE;
        }
        return null;
    }
}
