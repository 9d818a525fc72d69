package unnamed;

/** A coroutine context: a set of elements that a fold visits in order (CoroutineContext). */
public interface ExecutionContext {
    Object fold(Object initial, BiCallback operation);

    /** The element stored under key, or null. */
    ContextEntry get(Object key);
}
