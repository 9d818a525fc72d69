/*
 * Builds a channel from a capacity code and an overflow policy. Bit 2 of defaultsMask forces
 * SUSPEND, and bit 4 drops onUndeliveredElement.
 */
package unnamed;

public abstract class ChannelFactory {
    public static BufferedChannel createChannel(int capacity, OverflowPolicy onBufferOverflow, CallbackFunction onUndeliveredElement, int defaultsMask) {
        OverflowPolicy overflow;
        if ((defaultsMask & 2) != 0) {
            overflow = OverflowPolicy.SUSPEND;
        } else {
            overflow = onBufferOverflow;
        }
        CallbackFunction onUndelivered = (defaultsMask & 4) != 0 ? null : onUndeliveredElement;
        // Code -2 with SUSPEND uses DefaultCapacity.value as the buffer size; any other policy
        // gives a one-slot OverflowChannel.
        if (capacity == -2) {
            if (overflow == OverflowPolicy.SUSPEND) {
                Object sentinel = BufferedChannel.SENTINEL;
                ChannelDefaults.INSTANCE.getClass();
                return new BufferedChannel(DefaultCapacity.value, onUndelivered);
            }
            return new OverflowChannel(1, overflow, onUndelivered);
        } else if (capacity == -1) {
            // A conflated channel keeps only the newest element, so it is a one-slot channel that
            // drops the oldest; any other policy is reported and null is returned.
            if (overflow == OverflowPolicy.SUSPEND) {
                return new OverflowChannel(1, OverflowPolicy.DROP_OLDEST, onUndelivered);
            }
            ErrorReporter.report("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            return null;
        } else if (capacity == 0) {
            if (overflow == OverflowPolicy.SUSPEND) {
                // Capacity 0 with SUSPEND gives a BufferedChannel with zero slots.
                return new BufferedChannel(0, onUndelivered);
            }
            return new OverflowChannel(1, overflow, onUndelivered);
        } else if (capacity != Integer.MAX_VALUE) {
            if (overflow == OverflowPolicy.SUSPEND) {
                return new BufferedChannel(capacity, onUndelivered);
            }
            return new OverflowChannel(capacity, overflow, onUndelivered);
        } else {
            return new BufferedChannel(Integer.MAX_VALUE, onUndelivered);
        }
    }
}
