/*
 * The state argument of a coroutine request, kept in its frame.
 */
package unnamed;

public interface RequestState {
}
