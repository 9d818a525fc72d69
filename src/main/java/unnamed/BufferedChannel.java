/*
 * A channel with a buffer (kotlinx BufferedChannel): its packed state, and the cause it was
 * closed with.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class BufferedChannel {
    public static final AtomicLongFieldUpdater<BufferedChannel> STATE_UPDATER = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "state");
    public volatile long state;
    public volatile Throwable closeCause;
    /** Told of each element that was sent but never received (onUndeliveredElement), or null. */
    public CallbackFunction callback;
    /** Buffer size: 0 is a rendezvous, Integer.MAX_VALUE unlimited. */
    public final int capacity;
    public static final Object SENTINEL = ChannelSymbols.NO_VALUE;
    public static final AtomicReferenceFieldUpdater<BufferedChannel, ChannelSegment> RECEIVE_SEGMENT = AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, ChannelSegment.class, "receiveSegment");
    public static final AtomicLongFieldUpdater<BufferedChannel> RECEIVERS_COUNTER = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "receivers");
    /** The segment receivers work in, the cells claimed by receivers and filled by senders. */
    public volatile ChannelSegment receiveSegment = new ChannelSegment(0);
    public volatile long receivers;
    public volatile long senders;
    /** Set once the channel is closed; receivers then drain what senders left. */
    public volatile boolean closed;

    public BufferedChannel() {
        this(0, null);
    }

    public BufferedChannel(int capacity, CallbackFunction onUndelivered) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Invalid channel capacity: " + capacity + ", should be >=0");
        }
        this.capacity = capacity;
        this.callback = onUndelivered;
    }

    /** Hands an undelivered element to the callback; what it throws is rethrown with the element named. */
    public static void callUndeliveredElement(CallbackFunction callback, Object element, ExecutionContext context) {
        try {
            callback.invoke(element);
        } catch (RuntimeException e) {
            throw new RuntimeException("Exception in undelivered element handler for " + element, e);
        }
    }

    public final long sendersCounter() {
        return senders;
    }

    public final boolean isClosedForReceive() {
        return closed && RECEIVERS_COUNTER.get(this) >= senders;
    }

    public final Throwable getCloseCause() {
        return closeCause;
    }

    /** The segment with id, reached from start and created on the way when missing. */
    public final synchronized ChannelSegment findSegment(long id, ChannelSegment start) {
        ChannelSegment segment = start;
        while (segment.id < id) {
            if (segment.next == null) {
                segment.next = new ChannelSegment(segment.id + 1);
            }
            segment = segment.next;
        }
        if (segment.id > id) {
            return null;
        }
        RECEIVE_SEGMENT.set(this, segment);
        return segment;
    }

    /**
     * The receive of cell index, claimed as receiver number counter: the element a sender left,
     * WAITER when none is there and no waiter is given, SUSPENDED once the waiter is parked in the
     * cell, or BROKEN when the cell can no longer deliver.
     */
    public final Object updateCellReceive(ChannelSegment segment, int index, long counter, Object waiter) {
        synchronized (segment) {
            Object cell = segment.cells[index];
            if (counter >= senders && (cell == null || cell == waiter)) {
                if (waiter == null) {
                    return ChannelSymbols.WAITER;
                }
                segment.cells[index] = waiter;
                return ChannelSymbols.SUSPENDED;
            }
            if (cell == null || cell == ChannelSymbols.BROKEN || cell instanceof ChannelReceiver) {
                segment.cells[index] = ChannelSymbols.BROKEN;
                return ChannelSymbols.BROKEN;
            }
            segment.cells[index] = ChannelSymbols.CLOSED;
            return cell;
        }
    }

    /** What a receive on the closed channel throws: the close cause, or "Channel was closed". */
    public final Throwable receiveException() {
        Throwable cause = this.closeCause;
        return cause != null ? cause : new NoSuchElementException("Channel was closed");
    }
}
