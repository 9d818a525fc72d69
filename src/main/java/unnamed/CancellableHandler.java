/*
 * A completion node that, when completion fires, resumes its ResumeTarget with the stored promise
 * and Unit, whatever throwable it receives.
 */
package unnamed;

public final class CancellableHandler extends Linked {
    public final AbstractNode promise;
    public final ResumeTarget promptTitle;

    public CancellableHandler(AbstractNode promise, ResumeTarget resumeTarget) {
        this.promise = promise;
        this.promptTitle = resumeTarget;
    }

    @Override // unnamed.Linked
    public final boolean isCancelling() {
        // Always reports false, so this handler does not mark itself as cancelling.
        return false;
    }

    @Override // unnamed.Linked
    public final void onCompletion(Throwable th) {
        // The throwable passed in is not used; completion always resumes with Unit.
        ResumeTarget resumeTarget = this.promptTitle;
        AbstractNode abstractNode = this.promise;
        Unit noValue = Unit.INSTANCE;
        resumeTarget.resume(abstractNode, noValue);
    }
}
