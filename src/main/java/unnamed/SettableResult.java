/*
 * A future set from outside (lib, androidx.concurrent ResolvableFuture): a completer's
 * cancellation future.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class SettableResult extends CompletableFuture<Object> {
}
