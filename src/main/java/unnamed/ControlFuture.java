/*
 * Deferred outcome of a camera control update, completed once with a value or a failure.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class ControlFuture extends CompletableFuture<Object> implements Completion {
}
