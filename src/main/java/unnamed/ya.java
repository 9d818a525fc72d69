/*
 * The owner of a suspend function that SuspendContinuation resumes.
 */
package unnamed;

public interface ya {
    Object a(Object argument, Continuation continuation);
}
