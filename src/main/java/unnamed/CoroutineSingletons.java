/*
 * The marker a suspend function returns when it has suspended (Kotlin's COROUTINE_SUSPENDED).
 */
package unnamed;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
