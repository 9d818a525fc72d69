/*
 * A follow-up step of a video encoder session (lib, CameraX); kind 21 runs once its encoder is
 * configured.
 */
package unnamed;

public final class SessionTask implements FutureResultCallback {
    public final Service2 session;
    public final byte kind;

    public SessionTask(Service2 session, byte kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable error) {
        Logger2.warn("VideoEncoderSession", "VideoEncoder configuration failed: " + error);
    }
}
