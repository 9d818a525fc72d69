/*
 * Follows a camera's state for a preview view and publishes the view's stream state (CameraX
 * PreviewStreamStateObserver). pendingFuture is the wait for the first frame, if any; pipeline is
 * the preview implementation whose start() completes when its next frame is shown.
 */
package unnamed;

import java.util.concurrent.Future;

public final class StreamStateObserver {
    public volatile StreamState state = StreamState.IDLE;
    public Future pendingFuture;
    public Pipeline pipeline;

    /** The preview implementation: start() is a future of its next frame. */
    public interface Pipeline {
        CaptureOptions start();
    }

    public void updateState(StreamState newState) {
        this.state = newState;
    }
}
