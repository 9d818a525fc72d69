package unnamed;

public final class ProtoConfig extends ia1 implements lc1 {
  private ClientConfig primaryConfig;
  private ModelSettings secondaryConfig;
  private Extras extras;
  private int bitField;
  public ProtoConfig() {
    super();
  }

  private static final ProtoConfig DEFAULT_INSTANCE;

  public static Builder newBuilder() {
    return (Builder) ProtoConfig.DEFAULT_INSTANCE.d();
  }

  public static void setPrimaryConfig(final ProtoConfig protoConfig, final ClientConfig primaryConfig) {
    protoConfig.primaryConfig = primaryConfig;
    protoConfig.bitField |= 0x1;
  }

  public static void setSecondaryConfig(final ProtoConfig protoConfig, final ModelSettings secondaryConfig) {
    protoConfig.secondaryConfig = secondaryConfig;
    protoConfig.bitField |= 0x2;
  }

  @Override
  public final Object m(final int i, final ia1 arg) {
    switch (i - 1) {
      case 0: {
        return Byte.valueOf((byte) 1);
      }
      case 2: {
        final Object[] values = {"", "", "", ""};
        return new gd1(DEFAULT_INSTANCE, "", values);
      }
      case 3: {
        return new ProtoConfig();
      }
      case 4: {
        return new Builder(DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      default: {
        return null;
      }
    }
  }

  static {
    DEFAULT_INSTANCE = new ProtoConfig();
    ia1.h(ProtoConfig.class, ProtoConfig.DEFAULT_INSTANCE);
  }
}
