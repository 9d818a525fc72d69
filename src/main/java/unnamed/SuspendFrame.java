/*
 * The frame of a suspend function (Kotlin's BaseContinuationImpl): resuming it runs invokeSuspend
 * and, unless that suspends again, releases the frame and resumes its completion with the outcome
 * (a FailureResult when invokeSuspend threw), walking up the chain of frames without recursion.
 */
package unnamed;

public abstract class SuspendFrame implements Continuation {
    public final Continuation completion;

    public SuspendFrame(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    /** Releases what the frame holds once it has completed. */
    public void detach() {
    }

    @Override
    public final void resumeWith(Object result) {
        SuspendFrame current = this;
        Object param = result;
        while (true) {
            Continuation completion = current.completion;
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable e) {
                outcome = new FailureResult(e);
            }
            current.detach();
            if (completion instanceof SuspendFrame) {
                current = (SuspendFrame) completion;
                param = outcome;
            } else {
                completion.resumeWith(outcome);
                return;
            }
        }
    }
}
