/*
 * Follows the outcome of a recorder's encoder configuration (lib, CameraX Recorder); kind 28.
 */
package unnamed;

/**
 * Only logs a failed encoder setup; a success is ignored.
 */
public final class StateUpdate implements FutureResultCallback {
    public final RecorderContext recorder;
    public final Service2 session;
    public final byte kind;

    /**
     * The boolean argument is dropped and not stored.
     */
    public StateUpdate(RecorderContext recorder, Service2 session, byte kind, boolean unused) {
        this.recorder = recorder;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable error) {
        // The failure is only logged under the "Recorder" tag; it is not rethrown.
        Logger2.warn("Recorder", "VideoEncoder Setup error: " + error);
    }
}
