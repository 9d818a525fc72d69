/*
 * Follows a camera's state for a preview view and publishes the view's stream state (CameraX
 * PreviewStreamStateObserver). pendingFuture is the wait for the first frame, if any.
 */
package unnamed;

import java.util.concurrent.Future;

public final class StreamStateObserver {
    public volatile StreamState state = StreamState.IDLE;
    public Future pendingFuture;

    public void updateState(StreamState newState) {
        this.state = newState;
    }
}
