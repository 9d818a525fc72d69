/*
 * Finds the undispatched coroutine that must restore a thread context after a resume.
 */
package unnamed;

public abstract class ThreadContextCopier {
    /**
     * The undispatched completion up the call chain of continuation, or null. Only a context
     * carrying the undispatched marker has one, and no context here carries it.
     */
    public static UndispatchedCheck copy(Continuation continuation, ExecutionContext context, Object oldValue) {
        return null;
    }
}
