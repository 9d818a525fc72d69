/*
 * Runs a FutureResultCallback once its future is done (lib, Guava/CameraX Futures.CallbackListener);
 * kind 0.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureListener implements Runnable {
    public final Future future;
    public final FutureResultCallback callback;
    public final byte kind;

    public FutureListener(Future future, FutureResultCallback callback, byte kind) {
        this.future = future;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object value;
        try {
            // Runs once the future is done, so this get returns or throws without waiting.
            value = future.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Throwable e) {
            callback.onFailure(e);
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess is not reported to
        // onFailure.
        callback.onSuccess(value);
    }
}
