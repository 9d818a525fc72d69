/*
 * Marker values of the channels.
 */
package unnamed;

public final class ChannelSymbols {
    /**
     * Each marker is its own instance and is compared by identity; the name is only its text form.
     */
    public static final NullTypeTag CHANNEL_CLOSED = new NullTypeTag("CHANNEL_CLOSED", (byte) 19);
    /**
     * The cells per ChannelSegment come from a system property, defaulting to 32.
     */
    public static final int SEGMENT_SIZE = SystemProps.intProperty("kotlinx.coroutines.bufferedChannel.segmentSize", 32);
    public static final NullTypeTag UNDEFINED = new NullTypeTag("NO_RECEIVE_RESULT", (byte) 19);
    public static final NullTypeTag CLOSED = new NullTypeTag("CLOSED", (byte) 19);
    public static final NullTypeTag NO_VALUE = new NullTypeTag("NO_VALUE", (byte) 19);
    public static final NullTypeTag BROKEN = new NullTypeTag("BROKEN", (byte) 19);
    public static final NullTypeTag SUSPENDED = new NullTypeTag("SUSPEND", (byte) 19);
    public static final NullTypeTag WAITER = new NullTypeTag("WAITER", (byte) 19);
}
