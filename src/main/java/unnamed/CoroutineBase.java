/*
 * Base of a coroutine started on its own (kotlinx AbstractCoroutine): it runs in its context,
 * execute() starts it, and resumeWith records how it ended.
 */
package unnamed;

public abstract class CoroutineBase implements Continuation {
    public final ExecutionContext context;
    public volatile boolean active;
    public volatile Object outcome;
    public volatile boolean completed;

    public CoroutineBase(ExecutionContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    /** Starts the coroutine. */
    public void execute() {
    }

    @Override
    public final ExecutionContext getContext() {
        return this.context;
    }

    @Override
    public void resumeWith(Object result) {
        this.outcome = result;
        this.completed = true;
        this.active = false;
    }
}
