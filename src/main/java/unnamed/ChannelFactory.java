package unnamed;

public abstract class ChannelFactory {
    public static QueueChannel createChannel(int capacity, OverflowPolicy onBufferOverflow, CallbackFunction onUndeliveredElement, int defaultsMask) {
        OverflowPolicy overflow;
        if ((defaultsMask & 2) != 0) {
            overflow = OverflowPolicy.SUSPEND;
        } else {
            overflow = onBufferOverflow;
        }
        CallbackFunction onUndelivered = (defaultsMask & 4) != 0 ? null : onUndeliveredElement;
        if (capacity == -2) {
            if (overflow == OverflowPolicy.SUSPEND) {
                Object sentinel = QueueChannel.SENTINEL;
                ChannelDefaults.INSTANCE.getClass();
                return new QueueChannel(DefaultCapacity.value, onUndelivered);
            }
            return new OverflowChannel(1, overflow, onUndelivered);
        } else if (capacity == -1) {
            if (overflow == OverflowPolicy.SUSPEND) {
                return new OverflowChannel(1, OverflowPolicy.DROP_OLDEST, onUndelivered);
            }
            ErrorReporter.fail("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            return null;
        } else if (capacity == 0) {
            if (overflow == OverflowPolicy.SUSPEND) {
                return new QueueChannel(0, onUndelivered);
            }
            return new OverflowChannel(1, overflow, onUndelivered);
        } else if (capacity != Integer.MAX_VALUE) {
            if (overflow == OverflowPolicy.SUSPEND) {
                return new QueueChannel(capacity, onUndelivered);
            }
            return new OverflowChannel(capacity, overflow, onUndelivered);
        } else {
            return new QueueChannel(Integer.MAX_VALUE, onUndelivered);
        }
    }
}
