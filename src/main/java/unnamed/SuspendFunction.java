/*
 * The owner of a suspend function that SuspendContinuation resumes.
 */
package unnamed;

public interface SuspendFunction {
    Object invoke(Object argument, Continuation continuation);
}
