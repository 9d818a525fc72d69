/*
 * A child's link in its parent's handler list (ChildHandleNode): job is the parent, childJob the
 * child. The parent's completion cancels the child, and the child reports its cancellation to the
 * parent.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ParentReference extends Linked implements NodeReference, DisposableHandle, Link {
    public final AbstractNode childJob;

    public ParentReference(AbstractNode childJob) {
        this.childJob = childJob;
    }

    @Override
    public AbstractNode getNode() {
        return job;
    }

    @Override
    public boolean isCancelling() {
        return true;
    }

    @Override
    public void onCompletion(Throwable cause) {
        if (cause != null) {
            childJob.cancel(cause instanceof CancellationException ? (CancellationException) cause : new CancellationException("Parent job is cancelling"));
        }
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        if (!(cause instanceof CancellationException)) {
            CancellationException failure = new CancellationException("Child job failed");
            failure.initCause(cause);
            job.cancel(failure);
            return false;
        }
        return true;
    }

    @Override
    public void dispose() {
        job.removeNode(this);
    }
}
