/*
 * Tracks futures for capture-option updates. applyOptions snapshots the current options and
 * returns a ControlFuture, which becomes active when a request control is given and pending
 * otherwise. onComplete resolves the active future, and then the pending one, once a capture
 * result carries the active future's tag.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class Camera2ControlSession implements RequestListener {
    public ControlFuture activeControl;
    public ControlFuture pendingControl;
    public final Object tokenLock = new Object();
    public final Object controlLock = new Object();
    public CaptureOptionsBuilder optionsBuilder = new CaptureOptionsBuilder((byte) 0);

    public final ControlFuture applyOptions(RequestControl requestControl, boolean cancelPrevious) {
        ControlFuture control = new ControlFuture();
        OptionsBundle options;
        // tokenLock is released before controlLock is taken, so the two locks are never held
        // together here.
        synchronized (tokenLock) {
            options = optionsBuilder.build();
        }
        synchronized (controlLock) {
            if (requestControl != null) {
                ControlFuture previous = activeControl;
                // cancelPrevious fails the earlier active future; otherwise ControlFutures.chain
                // links the new future with the earlier one.
                if (cancelPrevious) {
                    if (previous != null) {
                        previous.completeExceptionally(new ControlCancelledException("Camera2CameraControl was updated with new options."));
                    }
                } else if (previous != null) {
                    ControlFutures.chain(control, previous);
                }
                activeControl = control;
                // Tags the request so its completion can be matched to this control
                Map map = Collections.singletonMap("Camera2CameraControl.tag", control.hashCode());
                requestControl.setOptions(options, map);
            } else {
                ControlFuture previous = pendingControl;
                if (previous != null) {
                    previous.completeExceptionally(new ControlCancelledException("Camera2CameraControl was updated with new options."));
                }
                pendingControl = control;
            }
            return control;
        }
    }

    @Override
    public final void onComplete(CaptureMetadata metadata, long frameNumber, FrameInfo frameInfo) {
        synchronized (controlLock) {
            Completion active = activeControl;
            if (active != null) {
                // The match uses the active future's hashCode boxed as an Integer, the same value
                // applyOptions stored as the tag; results without a tag bundle fall back to
                // TagBundle.EMPTY.
                Integer tag = active.hashCode();
                if (Objects2.areEqual(((TagBundle) metadata.getOrDefault(CameraTags.TAG_BUNDLE_KEY, TagBundle.EMPTY)).tags.get("Camera2CameraControl.tag"), tag)) {
                    active.complete(null);
                    activeControl = null;
                    Completion pending = pendingControl;
                    if (pending != null) {
                        pending.complete(null);
                        pendingControl = null;
                    }
                }
            }
        }
    }
}
