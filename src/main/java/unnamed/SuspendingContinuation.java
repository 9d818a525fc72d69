/*
 * Continuation for TimedOperation.execute. invokeSuspend saves the resumed result and sets the top
 * bit of label to mark a resumption. It then calls execute again with 0L and this object.
 */
package unnamed;

/**
 * A continuation that handles the result of a suspending computation.
 */
public final class SuspendingContinuation extends ResettableHolder {
    /**
     * The result of the suspending computation.
     */
    public Object result;
    public CompletableTask job;
    public int label;
    public final TimedOperation delegate;

    public SuspendingContinuation(TimedOperation delegate, ResettableHolder completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.delegate.execute(0L, this);
    }
}
