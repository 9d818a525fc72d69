package unnamed;

public final class PipelineTask extends CoroutineBase {
    public final Continuation future;

    public PipelineTask(ExecutionContext coroutineContext, BiCallback block) {
        super(coroutineContext, false);

        this.future = ((SuspendBlock) block).create(this, this);
    }

    // Starts the prepared continuation; a failure is reported to this coroutine and rethrown.
    @Override
    public final void execute() {
        Continuation c = this.future;

        try {
            DispatchUtils.dispatchResume(ContinuationUtils.intercepted(c), Unit.INSTANCE);
        } catch (Throwable e) {
            resumeWith(new FailureResult(e));
            throw e;
        }
    }
}
