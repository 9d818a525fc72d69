/*
 * Holds three untyped references whose meaning depends on the role a method plays. As a preview
 * listener, owner is an ObjectHolder wrapping a PreviewView, session is a CameraHandle, and
 * callback is a CameraRequest or a StreamStateObserver. As an encoder setup callback, owner is a
 * Service2, session is an EncoderConfig and callback is a CameraRequest. Each method casts the
 * fields for its own role, so an instance must be built with the types its method expects.
 */
package unnamed;

import android.media.MediaCodec;
import android.util.Size;
import android.view.Surface;

import androidx.camera.view.PreviewView;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public final class PreviewSession implements BridgeListener, ResultCallback {

    public final Object owner;
    public final Object session;
    public final Object callback;

    public PreviewSession(ObjectHolder holder, CameraHandle camera, CameraRequest request) {
        owner = holder;
        session = camera;
        callback = request;
    }

    /** The encoder setup role: configures service's encoder for request with config. */
    public PreviewSession(Service2 service, CameraRequest request, EncoderConfig config) {
        owner = service;
        session = config;
        callback = request;
    }

    @Override
    public void onTransformationInfo(TransformationInfo info) {

        final ObjectHolder holder = (ObjectHolder) owner;
        final CameraHandle camera = (CameraHandle) session;
        final CameraRequest request = (CameraRequest) callback;
        final PreviewView preview = (PreviewView) holder.payload;

        Logger2.debug("PreviewView", "Preview transformation info updated. " + info);
        // A lens facing value of 0 is taken as front-facing and stored with the transform.
        final boolean frontFacing = camera.cameraInfo().lensFacing() == 0;
        final PreviewTransform transform = preview.transform;
        final Size resolution = request.resolution;
        transform.getClass();
        Logger2.debug("PreviewTransform",
                "Transformation info set: " + info + " " + resolution + " " + frontFacing);
        transform.crop = info.crop;
        transform.rotation = info.rotation;
        transform.targetRotation = info.targetRotation;
        transform.resolution = resolution;
        transform.frontFacing = frontFacing;
        transform.mirrored = info.mirrored;
        transform.sensorTransform = info.sensorTransform;

        // Example: a targetRotation of -1 sets usingSurfaceView to true. Otherwise it is true only when the
        // current implementation is a SurfaceViewOwner, and false when there is none.
        if (transform.targetRotation != -1) {
            final PreviewImplementation implementation = preview.implementation;
            if (implementation == null || !(implementation instanceof SurfaceViewOwner)) {
                preview.usingSurfaceView = false;
            }
            else {
                preview.usingSurfaceView = true;
            }
        } else {
            preview.usingSurfaceView = true;
        }

        // Runs after every transform field and usingSurfaceView are set, so it sees the complete update.
        preview.redrawPreview();

    }

    public void detachSurface() {

        final ObjectHolder holder = (ObjectHolder) owner;
        final StreamStateObserver observer = (StreamStateObserver) callback;
        final CameraHandle camera = (CameraHandle) session;

        AtomicReference activeObserver = ((PreviewView) holder.payload).activeStreamObserver;
        // Clears the preview's active observer only if it is still this one. If another observer
        // has taken its place, the loop exits without touching it or reporting IDLE.
        while (true) {
            if (activeObserver.compareAndSet(observer, null)) {
                observer.updateState(StreamState.IDLE);
                break;
            }

            if (activeObserver.get() != observer) {
                break;
            }

        }
        Future pending = observer.pendingFuture;
        if (pending != null) {
            // Cancels without interrupting a running task, then clears the field so a later detach
            // does not cancel it again.
            pending.cancel(false);
            observer.pendingFuture = null;
        }

        // Removing the observer last stops further camera state updates from reaching it.
        camera.stateObservable().removeObserver(observer);
    }

    @Override
    public Object apply(Listeners completer) {

        final Service2 service = (Service2) owner;
        final CameraRequest request = (CameraRequest) callback;
        final EncoderConfig config = (EncoderConfig) session;

        final VideoEncoder encoder;
        try {
            final EncoderFactory factory = service.encoderFactory;
            final Executor executor = service.encoderExecutor;
            final int profile = request.profile;
            factory.getClass();
            // The new encoder is stored on the service before its input is checked, so it stays
            // there even if the completer fails below.
            encoder = service.encoder = new VideoEncoder(executor, config, profile);
        } catch (EncoderInitException e) {
            Logger2.error("VideoEncoderSession", "Unable to initialize video encoder.", e);
            completer.setException(e);
            return "ConfigureVideoEncoderFuture " + service;
        }

        final EncoderInputSource input = encoder.input;
        if (!(input instanceof SurfaceEncoderInput)) {
            completer.setException(new AssertionError("The EncoderInput of video isn't a SurfaceInput."));
        } else {
            final SurfaceEncoderInput surfaceInput = (SurfaceEncoderInput) input;

            Surface surface;
            // Under the input's lock, at most one persistent surface is created per input, and
            // later calls reuse it.
            synchronized (surfaceInput.lock) {
                surface = surfaceInput.surface;
                if (surface == null) {
                    surface = MediaCodec.createPersistentInputSurface();
                    surfaceInput.surface = surface;
                }
            }

            service.surface = surface;
            Logger2.debug("VideoEncoderSession", "provide surface: " + surface);
            request.provideSurface(surface, service.callbackExecutor, new SessionCallback(service, (byte) 3));
            // state becomes 4 only after the surface has been provided; the completer then
            // receives the encoder.
            service.state = 4;
            completer.set(service.encoder);
        }

        // The string only labels the future and is the same on success and on both failure paths.
        return "ConfigureVideoEncoderFuture " + service;
    }

    /**
     * Unlike the first constructor, the second argument goes to callback and the third to session.
     */
    public PreviewSession(Object owner, Object callback, Object session) {
        this.owner = owner;
        this.callback = callback;
        this.session = session;
    }

}
