/*
 * A continuation bound to its dispatcher (DispatchedContinuation): state holds the reusable
 * cancellable continuation while one is in use (Sentinels.PENDING while it is being claimed).
 */
package unnamed;

public final class DispatchedContinuation implements Continuation, Runnable {
    public static final long STATE_OFFSET;
    public volatile Object state;
    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;
    /**
     * The outcome waiting to be delivered by run, the resume mode, and the thread-context state
     * (null until counted; updateThreadContext counts it then).
     */
    public Object result;
    public int resumeMode;
    public Object value;

    static {
        try {
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(DispatchedContinuation.class.getDeclaredField("state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    /** Delivers the stored outcome on the dispatcher's thread. */
    @Override
    public final void run() {
        Object outcome = this.result;
        this.result = null;
        this.continuation.resumeWith(outcome instanceof CancelledFailure ? new FailureResult(((CancelledFailure) outcome).cause) : outcome);
    }

    public final void resumeWithException(Throwable error) {
        this.continuation.resumeWith(new FailureResult(error));
    }

    @Override
    public final ExecutionContext getContext() {
        return this.continuation.getContext();
    }

    /** Resumes on the dispatcher's thread when it asks for a dispatch, else at once. */
    @Override
    public final void resumeWith(Object result) {
        if (this.dispatcher.isDispatchNeeded(getContext())) {
            this.result = result;
            this.dispatcher.dispatch(getContext(), this);
        } else {
            this.continuation.resumeWith(result);
        }
    }
}
