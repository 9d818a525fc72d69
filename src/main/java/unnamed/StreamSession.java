/*
 * Follows a preview's stream state (CameraX PreviewStreamStateObserver): pipeline is the preview
 * implementation whose start() completes when its next frame is shown.
 */
package unnamed;

public abstract class StreamSession {
    /** The preview implementation: start() is a future of its next frame. */
    public interface Pipeline {
        CaptureOptions start();
    }

    public Pipeline pipeline;

    public abstract void setState(StreamState state);
}
