/*
 * Merged library Runnable, by kind: 0 hands a finished future's outcome to a FutureResultCallback
 * (Guava/CameraX Futures), 2 settles a ChainedFuture, 13 is ML Kit's Cleaner loop.
 */
package unnamed;

public class CleanupTask implements Runnable {
    public final Object first;
    public final Object second;
    public final byte kind;
    public final boolean flag;

    public CleanupTask(Object first, Object second, byte kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    public CleanupTask(Object first, Object second, byte kind) {
        this(first, second, kind, false);
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Hands a finished future's outcome to its callback (Futures.addCallback).
                CaptureOptions future = (CaptureOptions) first;
                FutureResultCallback callback = (FutureResultCallback) second;
                Object value;
                try {
                    value = future.get();
                } catch (java.util.concurrent.ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(value);
                return;
            }
            case 13: {
                // The cleaner's daemon loop: runs the action of each collected reference until
                // none is tracked any more.
                java.lang.ref.ReferenceQueue queue = (java.lang.ref.ReferenceQueue) first;
                java.util.Set references = (java.util.Set) second;
                while (!references.isEmpty()) {
                    try {
                        ((TrackedReference) queue.remove()).clean();
                    } catch (InterruptedException ignored) {
                    }
                }
                return;
            }
            case 2: {
                // Settles a ChainedFuture with the outcome of the output future it waited on.
                ChainedFuture chain = (ChainedFuture) first;
                CaptureOptions output = (CaptureOptions) second;
                try {
                    chain.callback.set(OutputConfigs.getDoneValue(output));
                } catch (java.util.concurrent.CancellationException e) {
                    chain.cancel(false);
                } catch (java.util.concurrent.ExecutionException e) {
                    chain.callback.setException(e.getCause());
                } finally {
                    chain.output = null;
                }
                return;
            }
            default:
                return;
        }
    }
}
