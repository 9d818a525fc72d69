package unnamed;

public final class FlagsMessage
        extends MessageBase
        implements MessageContract {
    private static final FlagsMessage DEFAULT_INSTANCE = new FlagsMessage();
    private int zzd;
    private int zze;
    private long zzf;

    static {
        MessageBase.registerDefault(FlagsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object handleMethod(int i, MessageBase other) {
        switch (i - 1) {
            default:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE, (byte) 23);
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
