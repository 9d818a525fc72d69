/*
 * Receives the completer of a callback-built future (lib, CallbackToFutureAdapter.Resolver).
 */
package unnamed;

public interface CompleterResolver {
    Object attachCompleter(Listeners completer);
}
