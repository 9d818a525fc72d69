/*
 * A continuation that is resumed at most once and can be cancelled (CancellableContinuationImpl).
 * getResult gives the outcome when it came before, and otherwise marks the caller suspended so
 * that a later resume reaches the wrapped continuation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellableContinuation implements Continuation, CancellationListener {
    /**
     * The sentinel tells "no outcome yet" apart from a real null outcome, so resuming with null
     * still counts as a decision.
     */
    private static final Object UNDECIDED = new Object();

    public final Continuation delegate;
    private Object result = UNDECIDED;
    /**
     * getResult sets this when it finds no outcome; resumeWith reads it to decide whether to
     * forward to the delegate or leave the outcome for getResult.
     */
    private boolean suspended;
    public Segment segment;
    public int index;
    public UndeliveredPair onCancellation;

    public CancellableContinuation(Continuation delegate) {
        this.delegate = delegate;
    }

    @Override
    public ExecutionContext getContext() {
        return delegate.getContext();
    }

    /** Records the cell the waiter is parked in, for cleanup on cancellation. */
    @Override
    public synchronized void onCancelled(Segment segment, int index) {
        this.segment = segment;
        this.index = index;
    }

    public void resume(Object value) {
        resumeWith(value);
    }

    public void resumeWith(Object value, UndeliveredPair onCancellation) {
        this.onCancellation = onCancellation;
        resumeWith(value);
    }

    @Override
    public void resumeWith(Object value) {
        boolean deliver;
        synchronized (this) {
            // Only the first resume counts; later ones, including the failure that cancel sends
            // after a value, are dropped.
            if (result != UNDECIDED) {
                return;
            }
            result = value;
            deliver = suspended;
        }
        // The delegate is called outside the lock, so its code never runs while this monitor is
        // held.
        if (deliver) {
            delegate.resumeWith(value);
        }
    }

    public void cancel() {
        boolean resumed;
        UndeliveredPair pending = null;
        synchronized (this) {
            resumed = result != UNDECIDED;
            // A value that was stored but never forwarded, because the caller had not yet
            // suspended, is undelivered, so its cancellation handler runs once and is cleared.
            if (resumed && !suspended) {
                pending = onCancellation;
                onCancellation = null;
            }
        }
        if (pending != null) {
            UndeliveredCalls.call(pending.handler, pending.element, getContext());
        }
        // If nothing was decided yet, this failure becomes the outcome; getResult then throws it,
        // or a suspended caller gets it forwarded.
        resumeWith(new FailureResult(new CancellationException("Continuation was cancelled")));
    }

    public Object getResult() {
        Object outcome;
        synchronized (this) {
            if (result == UNDECIDED) {
                suspended = true;
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
            outcome = result;
        }
        // A failure is rethrown as the original throwable, checked or not, without wrapping.
        if (outcome instanceof FailureResult) {
            throw sneakyThrow(((FailureResult) outcome).error);
        }
        return outcome;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
