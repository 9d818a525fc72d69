/*
 * A completed deferred value (lib, kotlinx.coroutines Deferred.getCompleted).
 */
package unnamed;

public interface ValueSource {
    Object awaitValue();
}
