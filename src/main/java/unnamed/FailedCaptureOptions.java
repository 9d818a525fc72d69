/*
 * A future that is already failed with a given error (lib, CameraX Futures.immediateFailedFuture);
 * kind 1.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class FailedCaptureOptions implements CaptureOptions {
    public final Throwable error;
    public final byte kind;

    public FailedCaptureOptions(Throwable error, byte kind) {
        this.error = error;
        this.kind = kind;
    }

    /**
     * The future has already failed, so the listener is handed to the executor at once instead of
     * being stored.
     */
    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    /**
     * A finished future cannot be cancelled, so this always reports false and the state stays
     * unchanged.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    /**
     * Never blocks: each call throws at once, with the stored error as the cause.
     */
    @Override
    public Object get() throws ExecutionException {
        throw new ExecutionException(error);
    }

    /**
     * The timeout is ignored because there is nothing to wait for; this fails the same way as the
     * untimed get.
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        throw new ExecutionException(error);
    }
}
