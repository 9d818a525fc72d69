/*
 * CaptureCallback that forwards capture events in one of three ways, fixed by which constructor is
 * used. Kind 0 relays every callback to its own copy of a listener list. Kind 1 only records
 * completions into a ProgressHolder, and kind 2 sends completions to the callbacks of every
 * surface of a weakly held SessionState. For kinds 1 and 2, onStarted, onSizeChanged, onFailed and
 * onResult do nothing.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// ListenerFanOut
public final class ListenerFanOut extends CaptureCallback {
    // Selects how events are forwarded: 0 to a list, 1 to a progress holder, 2 to a session state.
    public final byte kind;
    /**
     * Its type depends on kind: an ArrayList for 0, a ProgressHolder for 1, and a WeakReference to
     * a SessionState for 2.
     */
    public final Object target;

    @Override
    public void onStarted(int i) {
        switch (this.kind) {
            case 0: {
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                // Listeners are called in list order, using the size read before the loop starts.
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    ((CaptureCallback) next).onStarted(i);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        switch (this.kind) {
            case 0: {
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    ((CaptureCallback) next).onSizeChanged(i, i2);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onProgressed(int i, Progress progress) {
        switch (this.kind) {
            case 0: {
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    ((CaptureCallback) next).onProgressed(i, progress);
                }
                return;
            }
            case 1: {
                ProgressHolder progressHolder = (ProgressHolder) this.target;
                // Under the holder's lock, a closed holder drops the completion; otherwise it is
                // stored under progress.blockType(), wrapped in a ProgressWrapper, and flushed
                // while the lock is still held.
                synchronized (progressHolder.lock) {
                    if (!progressHolder.closed) {
                        progressHolder.pending.put(progress.blockType(), new ProgressWrapper(progress));
                        progressHolder.flush();
                    }
                }
                return;
            }
            default: {
                // Once the session has been garbage collected, the weak reference returns null and
                // the event is dropped.
                SessionState sessionState = (SessionState) ((WeakReference) this.target).get();
                if (sessionState != null) {
                    for (SessionSurface surface : (HashSet<SessionSurface>) sessionState.surfaces) {
                        SurfaceOutput output = surface.output;
                        for (CaptureCallback listener : (List<CaptureCallback>) output.settings.callbacks) {
                            // Each listener gets a new CappedDownloadResultHandler carrying the
                            // progress, that output's settings tag and -1.
                            listener.onProgressed(i, new CappedDownloadResultHandler(progress, output.settings.tag, -1L));
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onFailed(int i) {
        switch (this.kind) {
            case 0: {
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    ((CaptureCallback) next).onFailed(i);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onResult(int i, MultiModeHelper multiModeHelper) {
        switch (this.kind) {
            case 0: {
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    ((CaptureCallback) next).onResult(i, multiModeHelper);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Copies the given list into a new ArrayList and leaves out DisabledCallback instances, so
     * they never receive events.
     */
    public ListenerFanOut(List list) {
        super();
        this.kind = 0;
        this.target = new ArrayList();
        for (CaptureCallback captureListener : (List<CaptureCallback>) list) {
            if (!(captureListener instanceof DisabledCallback)) {
                ((ArrayList) this.target).add(captureListener);
            }
        }
    }

    /**
     * The session is held weakly, so this listener does not keep it alive.
     */
    public ListenerFanOut(SessionState sessionState) {
        super();
        this.kind = 2;
        this.target = new WeakReference<>(sessionState);
    }

    /**
     * Kind 1 holds a strong reference to the holder.
     */
    public ListenerFanOut(ProgressHolder progressHolder) {
        super();
        this.kind = 1;
        this.target = progressHolder;
    }
}
