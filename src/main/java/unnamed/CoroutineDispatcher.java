/*
 * A coroutine dispatcher (kotlinx CoroutineDispatcher): the context element that decides where a
 * coroutine runs.
 */
package unnamed;

public abstract class CoroutineDispatcher implements ContextEntry {
    /** Runs block in context on this dispatcher's threads. */
    public abstract void dispatch(ExecutionContext context, Runnable block);

    /** Whether a resume in context must go through dispatch rather than run at once. */
    public boolean isDispatchNeeded(ExecutionContext context) {
        return true;
    }
}
