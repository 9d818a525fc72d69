/*
 * Future helpers of the camera library (lib, CameraX Futures).
 */
package unnamed;

public final class OutputConfigs {
    private OutputConfigs() {
    }

    /** The value of a future that is already done, waiting through interrupts. */
    public static Object getDoneValue(CaptureOptions future) throws java.util.concurrent.ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done, " + future);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A view of the future whose cancel does not reach the future itself. */
    public static CaptureOptions nonCancellable(CaptureOptions future) {
        return new ListenableFutureWrapper(future) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }
        };
    }

    /** A future already completed with the value (a surface, a result). */
    public static CaptureOptions immediateTask(Object value) {
        return Completers.create(completer -> {
            completer.set(value);
            return "immediateTask";
        });
    }
}
