/*
 * Holder whose loading sets up the channel defaults.
 */
package unnamed;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
}
