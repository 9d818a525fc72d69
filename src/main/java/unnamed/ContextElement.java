package unnamed;

/** A context element that installs a thread-local state while a coroutine runs (ThreadContextElement). */
public interface ContextElement {
    Object updateThreadContext(ExecutionContext context);

    void restoreThreadContext(ExecutionContext context, Object oldState);
}
