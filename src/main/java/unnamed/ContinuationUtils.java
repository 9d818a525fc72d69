/*
 * Continuation helpers (Kotlin's intercepted()): the continuation as its dispatcher wraps it. A
 * frame keeps the wrapped one in its owner slot, which detach() later releases.
 */
package unnamed;

public final class ContinuationUtils {
    public static Continuation intercepted(Continuation continuation) {
        if (!(continuation instanceof ResettableHolder)) {
            return continuation;
        }
        ResettableHolder frame = (ResettableHolder) continuation;
        Continuation intercepted = frame.owner;
        if (intercepted == null) {
            ContextEntry element = frame.getContext().get(ComponentSet.KEY);
            intercepted = element instanceof CoroutineDispatcher ? new DispatchedContinuation((CoroutineDispatcher) element, frame) : frame;
            frame.owner = intercepted;
        }
        return intercepted;
    }
}
