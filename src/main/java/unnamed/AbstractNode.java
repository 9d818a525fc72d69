/*
 * A job (JobSupport, reduced): it is active until it completes with a final state, which a
 * cancellation makes a failure. Completion handlers and child links sit in one node list and are
 * told of the completion; a finishing job waits for its children through AsyncTaskNode before
 * its final state is set. parentHandle (at LINK_OFFSET) is this job's link in its parent's list.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class AbstractNode implements CancellableJob, ContextEntry {
    public static final long LINK_OFFSET;

    static {
        try {
            LINK_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(AbstractNode.class.getDeclaredField("parentHandle"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public volatile Object parentHandle;
    public final FinishingState.NodeList nodes = new FinishingState.NodeList();
    private volatile boolean active;
    private volatile boolean completed;
    private volatile Object finalState;
    private volatile CancellationException cancellation;

    public AbstractNode(boolean active) {
        this.active = active;
    }

    /** Links this job into its parent's list (initParentJob); a job without parent keeps none. */
    public final void attach(CancellableJob parent) {
        if (parent instanceof AbstractNode) {
            AbstractNode parentJob = (AbstractNode) parent;
            ParentReference handle = new ParentReference(this);
            handle.job = parentJob;
            if (parentJob.nodes.addLast(handle, 2)) {
                parentHandle = handle;
            }
        }
    }

    /** Whether this job handles failures itself instead of handing them on. */
    public boolean isTerminal() {
        return true;
    }

    /** Whether cancelling completes this job at once. */
    public boolean isEligible() {
        return false;
    }

    @Override
    public boolean isActive() {
        return active && !completed && cancellation == null;
    }

    @Override
    public void cancel(CancellationException cause) {
        synchronized (this) {
            if (completed || cancellation != null) {
                return;
            }
            cancellation = cause != null ? cause : new CancellationException("Job was cancelled");
        }
        for (LinkNode node = nodes.head.next; node != null; node = node.next) {
            if (node instanceof Linked && ((Linked) node).isCancelling()) {
                ((Linked) node).onCompletion(cancellation);
            }
        }
        if (isEligible()) {
            afterCompletion(finalizeFinishingState(new FinishingState(nodes, cancellation), new FailureResult(cancellation)));
        }
    }

    public final CancellationException getCancellationException() {
        CancellationException cause = cancellation;
        if (cause != null) {
            return cause;
        }
        if (!completed) {
            throw new IllegalStateException("Job is still new or active: " + this);
        }
        Object state = finalState;
        if (state instanceof FailureResult) {
            CancellationException failed = new CancellationException("Job failed");
            failed.initCause(((FailureResult) state).error);
            return failed;
        }
        return new CancellationException("Job has completed normally");
    }

    public final void removeNode(LinkNode node) {
        nodes.remove(node);
    }

    /** The first child link after node, or null. */
    public static LinkNode nextChild(LinkNode node) {
        for (LinkNode next = node.next; next != null; next = next.next) {
            if (next instanceof ParentReference) {
                return next;
            }
        }
        return null;
    }

    /** Waits for the child of link child to complete; false when it already has. */
    public final boolean tryWaitForChild(FinishingState state, LinkNode child, Object proposedUpdate) {
        AbstractNode childJob = ((ParentReference) child).childJob;
        AsyncTaskNode waiter = new AsyncTaskNode(this, state, child, proposedUpdate);
        waiter.job = childJob;
        synchronized (childJob) {
            if (childJob.completed) {
                return false;
            }
            childJob.nodes.addLast(waiter, 1);
        }
        return true;
    }

    /** Completes this job with proposedUpdate and tells every handler; returns the final state. */
    public final Object finalizeFinishingState(FinishingState state, Object proposedUpdate) {
        Object result = proposedUpdate;
        Throwable rootCause = state.rootCause != null ? state.rootCause : cancellation;
        if (rootCause != null && !(result instanceof FailureResult)) {
            result = new FailureResult(rootCause);
        }
        synchronized (this) {
            if (completed) {
                return finalState;
            }
            finalState = result;
            completed = true;
        }
        Throwable cause = result instanceof FailureResult ? ((FailureResult) result).error : null;
        for (LinkNode node = state.list.head.next; node != null; node = node.next) {
            if (node instanceof Linked && !(node instanceof ParentReference && cause == null)) {
                ((Linked) node).onCompletion(cause);
            }
        }
        return result;
    }

    /** Runs once the final state is set; jobs that resume someone override it. */
    public void afterCompletion(Object state) {
    }
}
