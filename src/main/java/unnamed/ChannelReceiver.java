/*
 * Implements the receive side of a channel iterator. awaitReceive reports whether another element
 * exists, buffers that element in state, and suspends the caller when none is ready. Each attempt
 * claims a cell by incrementing the channel's receivers counter, locates that cell's segment, and
 * branches on what updateCellReceive reports. While a receive is parked, its continuation sits in
 * cancelHandler so that onCancelled can pass the segment and cell on to it. state moves between
 * UNDEFINED, CLOSED and the last received element.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelReceiver implements CancellationListener {
    public final BufferedChannel channel;
    /**
     * Non-null only while a receive is parked. It is cleared once an element or a close result is
     * delivered.
     */
    public CancellableContinuation cancelHandler;
    /**
     * Any value other than UNDEFINED or CLOSED is an element already received and not yet taken by
     * the caller.
     */
    public Object state;

    public ChannelReceiver(BufferedChannel bufferedChannel) {
        this.channel = bufferedChannel;
        this.state = ChannelSymbols.UNDEFINED;
    }

    @Override
    public final void onCancelled(Segment segment, int cellIndex) {
        CancellableContinuation cancellableContinuation = this.cancelHandler;
        if (cancellableContinuation != null) {
            cancellableContinuation.onCancelled(segment, cellIndex);
        }
    }

    public final Object awaitReceive(Continuation continuation) {
        try {
            Object currentState = this.state;
            Object undefined = ChannelSymbols.UNDEFINED;
            boolean hasNext = true;
            // When state already holds an element, the method returns true without touching the
            // channel.
            if (currentState == undefined || currentState == ChannelSymbols.CLOSED) {
                AtomicReferenceFieldUpdater updater = BufferedChannel.RECEIVE_SEGMENT;
                BufferedChannel bufferedChannel = this.channel;
                ChannelSegment segment = (ChannelSegment) updater.get(bufferedChannel);
                while (true) {
                    // Closing is checked before each new claim. With a close cause the cause is
                    // thrown, and otherwise the iterator ends with false.
                    if (bufferedChannel.isClosedForReceive()) {
                        this.state = ChannelSymbols.CLOSED;
                        Throwable closeCause = bufferedChannel.getCloseCause();
                        if (closeCause != null) {
                            int recoveryMode = RecoverySupport.mode;
                            throw closeCause;
                        }
                        hasNext = false;
                        break;
                    }
                    // getAndIncrement gives every attempt its own cell. Counter c maps to segment
                    // c / SEGMENT_SIZE and cell c % SEGMENT_SIZE, so for example 2 times
                    // SEGMENT_SIZE plus 5 lands in segment 2, cell 5.
                    long cellCounter = BufferedChannel.RECEIVERS_COUNTER.getAndIncrement(bufferedChannel);
                    long segmentSize = ChannelSymbols.SEGMENT_SIZE;
                    long segmentId = cellCounter / segmentSize;
                    int cellIndex = (int) (cellCounter % segmentSize);
                    ChannelSegment current;
                    if (segment.id != segmentId) {
                        current = bufferedChannel.findSegment(segmentId, segment);
                        // With no segment for the claimed cell, the loop goes round and claims the
                        // next counter value.
                        if (current == null) {
                            continue;
                        }
                    } else {
                        current = segment;
                    }
                    // The first try passes no waiter, so this call either takes an element or
                    // reports that none is there.
                    Object updateCellReceive = bufferedChannel.updateCellReceive(current, cellIndex, cellCounter, null);
                    Object suspended = ChannelSymbols.SUSPENDED;
                    UndeliveredPair undelivered = null;
                    if (updateCellReceive != suspended) {
                        Object broken = ChannelSymbols.BROKEN;
                        // BROKEN means the cell cannot deliver. The segment is released when the
                        // claimed counter is below the senders counter, and the loop retries from
                        // this segment.
                        if (updateCellReceive == broken) {
                            if (cellCounter < bufferedChannel.sendersCounter()) {
                                current.release();
                            }
                            segment = current;
                            continue;
                        }
                        // WAITER means nothing is ready. The caller is wrapped in a cancellable
                        // continuation, which is stored before the same cell is retried with this
                        // receiver as waiter.
                        if (updateCellReceive == ChannelSymbols.WAITER) {
                            CancellableContinuation cancellableContinuation = Continuations.cancellable(ContinuationUtils.intercepted(continuation));
                            resumed: {
                                try {
                                    this.cancelHandler = cancellableContinuation;
                                    Object waiterResult = bufferedChannel.updateCellReceive(current, cellIndex, cellCounter, this);
                                    CallbackFunction callbackFunction = bufferedChannel.callback;
                                    // SUSPENDED means the receiver is parked in the cell.
                                    // onCancelled hands that segment and cell index to the
                                    // continuation.
                                    if (waiterResult == suspended) {
                                        onCancelled(current, cellIndex);
                                    } else {
                                        Boolean received;
                                        if (waiterResult == broken) {
                                            if (cellCounter < bufferedChannel.sendersCounter()) {
                                                current.release();
                                            }
                                            ChannelSegment retrySegment = (ChannelSegment) BufferedChannel.RECEIVE_SEGMENT.get(bufferedChannel);
                                            while (true) {
                                                // This retry loop repeats the outer algorithm with
                                                // this receiver as waiter, but it resumes the
                                                // continuation instead of returning: false on a
                                                // clean close, and a failure holding the cause
                                                // otherwise.
                                                if (bufferedChannel.isClosedForReceive()) {
                                                    CancellableContinuation parkedContinuation = this.cancelHandler;
                                                    parkedContinuation.getClass();
                                                    this.cancelHandler = null;
                                                    this.state = ChannelSymbols.CLOSED;
                                                    Throwable retryCloseCause = bufferedChannel.getCloseCause();
                                                    if (retryCloseCause == null) {
                                                        parkedContinuation.resume(Boolean.FALSE);
                                                        break resumed;
                                                    }
                                                    parkedContinuation.resume(new FailureResult(retryCloseCause));
                                                    break resumed;
                                                }
                                                long retryCounter = BufferedChannel.RECEIVERS_COUNTER.getAndIncrement(bufferedChannel);
                                                long retrySegmentSize = ChannelSymbols.SEGMENT_SIZE;
                                                long retrySegmentId = retryCounter / retrySegmentSize;
                                                int retryCellIndex = (int) (retryCounter % retrySegmentSize);
                                                ChannelSegment next;
                                                if (retrySegment.id != retrySegmentId) {
                                                    next = bufferedChannel.findSegment(retrySegmentId, retrySegment);
                                                    if (next == null) {
                                                        continue;
                                                    }
                                                } else {
                                                    next = retrySegment;
                                                }
                                                Object retryResult = bufferedChannel.updateCellReceive(next, retryCellIndex, retryCounter, this);
                                                if (retryResult == ChannelSymbols.SUSPENDED) {
                                                    onCancelled(next, retryCellIndex);
                                                    break resumed;
                                                }
                                                if (retryResult == ChannelSymbols.BROKEN) {
                                                    if (retryCounter < bufferedChannel.sendersCounter()) {
                                                        next.release();
                                                    }
                                                    retrySegment = next;
                                                    continue;
                                                }
                                                // A waiter was supplied, so a second WAITER result
                                                // breaks the loop's invariant and throws.
                                                if (retryResult == ChannelSymbols.WAITER) {
                                                    throw new IllegalStateException("unexpected");
                                                }
                                                next.release();
                                                this.state = retryResult;
                                                this.cancelHandler = null;
                                                received = Boolean.TRUE;
                                                // When the channel has an onUndeliveredElement
                                                // callback, the element is paired with it for the
                                                // resume call.
                                                if (callbackFunction != null) {
                                                    undelivered = new UndeliveredPair(callbackFunction, retryResult);
                                                }
                                                break;
                                            }
                                        } else {
                                            current.release();
                                            this.state = waiterResult;
                                            this.cancelHandler = null;
                                            received = Boolean.TRUE;
                                            if (callbackFunction != null) {
                                                undelivered = new UndeliveredPair(callbackFunction, waiterResult);
                                            }
                                        }
                                        // Both delivery paths resume with true. The element itself
                                        // stays in state for the caller to take next.
                                        cancellableContinuation.resumeWith(received, undelivered);
                                    }
                                } catch (Throwable th) {
                                    // Any exception while registering cancels the continuation
                                    // before it propagates, so the continuation is never left
                                    // pending.
                                    cancellableContinuation.cancel();
                                    throw th;
                                }
                            }
                            // Yields the resumed value if the continuation has already resumed,
                            // and otherwise its suspension result.
                            return cancellableContinuation.getResult();
                        }
                        // Any other result is the element itself. It is stored in state and the
                        // method returns true without suspending.
                        current.release();
                        this.state = updateCellReceive;
                        break;
                    }
                    // A SUSPENDED result from the first, waiter-less attempt falls through to here
                    // and is treated as unreachable.
                    ErrorReporter.failCheck("unreachable");
                    return null;
                }
            }
            return hasNext;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
