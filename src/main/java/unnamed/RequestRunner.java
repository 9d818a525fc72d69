/*
 * The owner of the suspend function runCoroutineRequest whose frame is RequestContinuation.
 */
package unnamed;

public interface RequestRunner {
    Object runCoroutineRequest(String label, int index, long timestamp, RequestMode mode, RequestState state, Continuation continuation);
}
