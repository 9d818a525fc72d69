/*
 * Holds the camera executor setting; bit 8 of defaultsMask discards the given executor and leaves
 * it null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ThreadConfig {
    public final Executor executor;

    public ThreadConfig(CameraExecutor executor, int defaultsMask) {
        CameraExecutor selected = (defaultsMask & 8) != 0 ? null : executor;
        this.executor = selected;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThreadConfig)) {
            return false;
        }
        ThreadConfig threadConfig = (ThreadConfig) other;
        // Equality and hash depend on the executor alone, while toString prints every other
        // setting as null.
        return Objects2.areEqual(this.executor, threadConfig.executor);
    }

    @Override
    public final int hashCode() {
        // A null executor hashes to 0.
        return (this.executor == null ? 0 : this.executor.hashCode()) * 29791;
    }

    @Override
    public final String toString() {
        return "ThreadConfig(defaultLightweightExecutor=null, defaultBackgroundExecutor=null, defaultBlockingExecutor=null, defaultCameraExecutor="
                + this.executor + ", defaultCameraHandler=null, defaultCameraHandlerFn=null, testOnlyScope=null)";
    }
}
