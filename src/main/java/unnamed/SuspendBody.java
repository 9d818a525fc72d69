/*
 * The owner of a suspend function that SuspendBodyContinuation resumes.
 */
package unnamed;

public interface SuspendBody {
    Object invoke(Object argument, Continuation continuation);
}
