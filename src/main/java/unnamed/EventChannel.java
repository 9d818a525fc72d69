/*
 * A channel of events: close ends it (with an optional cause) and poll takes the next element
 * without waiting, or a ChannelClosed once it is closed and drained.
 */
package unnamed;

public interface EventChannel {
    boolean close(Throwable cause, boolean cancel);

    Object poll();
}
