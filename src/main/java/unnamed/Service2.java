/*
 * A video encoder session of the recorder (lib, CameraX VideoEncoderSession).
 */
package unnamed;

public class Service2 {
    /** The video encoder session role (CameraX VideoEncoderSession), used by PreviewSession. */
    public EncoderFactory encoderFactory;
    public java.util.concurrent.Executor encoderExecutor;
    public java.util.concurrent.Executor callbackExecutor;
    public VideoEncoder encoder;
    public android.view.Surface surface;
    /** VideoEncoderState as a 1-based ordinal: 1 NOT_INITIALIZED, 2 INITIALIZING, 3 PENDING_RELEASE, 4 READY, 5 RELEASED. */
    public int state = 1;
    public volatile boolean surfaceReleased;
    /** The recorder role (DispatchTask2 kind 17): the request served, the step executor and the release futures. */
    public java.util.concurrent.Executor sequentialExecutor;
    public Listener listener;
    public CameraRequest request;
    public Listeners releasedCompleter;
    public CompleterFuture releasedFuture;
    public Listeners readyToReleaseCompleter;
    public CompleterFuture readyToReleaseFuture;

    /** Told of the session's events. */
    public interface Listener {
        void onEvent(Object event);
    }

    public Service2(EncoderFactory encoderFactory, java.util.concurrent.Executor sequentialExecutor, java.util.concurrent.Executor encoderExecutor) {
        this.encoderFactory = encoderFactory;
        this.encoderExecutor = encoderExecutor;
        this.sequentialExecutor = sequentialExecutor;
    }
}
