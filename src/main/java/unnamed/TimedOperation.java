/*
 * The owner of a suspend function with a time argument that SuspendingContinuation resumes.
 */
package unnamed;

public interface TimedOperation {
    Object execute(long time, Continuation continuation);
}
