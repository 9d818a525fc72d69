/*
 * A job that is finished from outside: complete with a value, fail with an error or cancel
 * (kotlinx CompletableJob). get waits for the outcome.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class CompletableTask {
    public final CompletableFuture future = new CompletableFuture();

    public boolean complete(Object value) {
        return future.complete(value);
    }

    public boolean fail(Throwable error) {
        return future.completeExceptionally(error);
    }

    public boolean cancel(CancellationException cause) {
        return future.completeExceptionally(cause);
    }

    public boolean isDone() {
        return future.isDone();
    }

    public Object get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
