/*
 * The empty coroutine context (EmptyCoroutineContext).
 */
package unnamed;

public final class EmptyCoroutineContext implements ExecutionContext {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    /**
     * With no elements, operation is never called and the initial value comes back unchanged.
     */
    @Override
    public Object fold(Object initial, BiCallback operation) {
        return initial;
    }

    /**
     * Holds no element, so every key lookup gives null.
     */
    @Override
    public ContextEntry get(Object key) {
        return null;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
