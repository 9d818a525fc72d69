/*
 * Surface state of a SurfaceView preview (lib, CameraX SurfaceViewImplementation.SurfaceRequestCallback).
 */
package unnamed;

import android.util.Size;

public class SurfaceViewState {
    public final SurfaceViewOwner owner;
    public CameraRequest request;
    public PreviewSession session;
    public Size size;
    public Size currentSize;
    public boolean resizePending;
    public boolean resized;

    public SurfaceViewState(SurfaceViewOwner owner) {
        this.owner = owner;
    }

    /** Drops the current request, session and size. */
    public void reset() {
        request = null;
        session = null;
        size = null;
    }

    /** Whether the current surface already has the requested size. */
    public boolean isReady() {
        return size != null && size.equals(currentSize);
    }
}
