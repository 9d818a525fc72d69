/*
 * A future set from outside (lib, androidx.concurrent ResolvableFuture): a completer's
 * cancellation future.
 */
package unnamed;

public class SettableResult extends CompleterBase {
}
