package unnamed;

public final class ProtoMessage extends BaseProtoMessage implements ProtoMessageLike {
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int mode;
    private int level;
    private ImmutableBytes unknownFields = ImmutableBytes.EMPTY;

    static {
        BaseProtoMessage.registerDefault(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    // Answers the runtime's generic operations, selected by op code.
    @Override
    public final Object dispatch(int op, BaseProtoMessage arg) {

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
