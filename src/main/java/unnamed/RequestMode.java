/*
 * The mode argument of a coroutine request, kept in its frame.
 */
package unnamed;

public interface RequestMode {
}
