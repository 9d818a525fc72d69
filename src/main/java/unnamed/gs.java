/*
 * The empty coroutine context (EmptyCoroutineContext).
 */
package unnamed;

public final class gs implements ExecutionContext {
    public static final gs R = new gs();

    @Override
    public Object fold(Object initial, BiCallback operation) {
        return initial;
    }

    @Override
    public ContextEntry get(Object key) {
        return null;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
