/*
 * A channel whose full buffer drops elements by its overflow policy instead of suspending.
 */
package unnamed;

/**
 * A buffered channel whose full buffer drops elements under a policy other than SUSPEND. The
 * capacity and undelivered-element callback go to BufferedChannel first; then SUSPEND and any
 * capacity below 1 are refused, so every instance keeps at least one slot.
 */
public final class OverflowChannel extends BufferedChannel {
    public final OverflowPolicy overflow;

    public OverflowChannel(int capacity, OverflowPolicy overflow, CallbackFunction onUndelivered) {
        super(capacity, onUndelivered);
        if (overflow == OverflowPolicy.SUSPEND) {
            throw new IllegalArgumentException("This implementation does not support suspension for senders, use " + BufferedChannel.class.getSimpleName() + " instead");
        }
        if (capacity < 1) {
            throw new IllegalArgumentException("Buffered channel capacity must be at least 1, but " + capacity + " was specified");
        }
        this.overflow = overflow;
    }
}
