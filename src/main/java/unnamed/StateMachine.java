/*
 * The owner of a suspend function that SuspendContinuation2 resumes.
 */
package unnamed;

public interface StateMachine {
    Object resume(Continuation continuation);
}
