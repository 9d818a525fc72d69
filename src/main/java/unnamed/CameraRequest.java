/*
 * A camera's request for an output surface (CameraX SurfaceRequest): the wanted resolution, the
 * encoder profile, and provideSurface, which hands over the surface and later reports, on the
 * given executor, that the camera is done with it.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class CameraRequest {
    public final Size resolution;
    public final int profile;
    public Surface surface;
    public Executor resultExecutor;
    public CallbackFunction resultListener;
    /** What the request was made for, its frame-rate range, and the future (first) and completer (second) of its surface. */
    public Registration registration;
    public android.util.Range range;
    public ConnectionTask<CaptureOptions, Listeners> completion;
    public Listeners completer;

    public CameraRequest(Size resolution, int profile) {
        this.resolution = resolution;
        this.profile = profile;
    }

    public void provideSurface(Surface surface, Executor executor, CallbackFunction resultListener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = resultListener;
    }

    /** The camera no longer uses the surface. */
    public void release() {
        CallbackFunction listener = resultListener;
        Executor executor = resultExecutor;
        if (listener != null && executor != null) {
            executor.execute(() -> listener.invoke(surface));
        }
    }

    /** The request is served: the surface future completes with no surface. */
    public void complete() {
        Listeners surfaceCompleter = completion != null ? completion.second : null;
        if (surfaceCompleter != null) {
            surfaceCompleter.set(null);
        }
    }
}
