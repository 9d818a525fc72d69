/*
 * A message type holding a ClientConfig, ModelSettings and Extras. Its static setters record
 * presence in a bit field, and a shared default instance, registered when the class loads, backs
 * newBuilder and dispatch.
 */
package unnamed;

public final class ProtoConfig extends AbstractMessage implements MessageLite {
  private ClientConfig primaryConfig;
  private ModelSettings secondaryConfig;
  private Extras extras;
  /**
   * Presence bits: 0x1 marks primaryConfig as set and 0x2 marks secondaryConfig. The setters only
   * add bits.
   */
  private int bitField;
  public ProtoConfig() {
    super();
  }

  private static final ProtoConfig DEFAULT_INSTANCE;

  public static Builder newBuilder() {
    return (Builder) ProtoConfig.DEFAULT_INSTANCE.createBuilder();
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
  public final Object dispatch(final int i, final AbstractMessage arg) {
    // i is shifted down by one. So 1 returns the byte 1, 3 a ProtoRaw over the default instance, 4
    // a new instance, 5 a builder and 6 the default; 2 and anything else return null.
    switch (i - 1) {
      case 0: {
        return Byte.valueOf((byte) 1);
      }
      case 2: {
        final Object[] values = {"", "", "", ""};
        return new ProtoRaw(DEFAULT_INSTANCE, "", values);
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
    AbstractMessage.registerDefaultInstance(ProtoConfig.class, ProtoConfig.DEFAULT_INSTANCE);
  }
}
