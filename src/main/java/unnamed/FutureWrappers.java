/*
 * Wraps a future as CaptureOptions (lib, CameraX FutureChain.from).
 */
package unnamed;

public final class FutureWrappers {
    private FutureWrappers() {
    }

    public static CaptureOptions wrap(CaptureOptions future) {
        return ListenableFutureWrapper.wrap(future);
    }
}
