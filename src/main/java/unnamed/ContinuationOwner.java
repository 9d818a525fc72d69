/*
 * A suspending function's state machine, re-entered through its continuation.
 */
package unnamed;

public interface ContinuationOwner {
    Object invokeContinuation(Object argument, ContinuationWrapper continuation);
}
