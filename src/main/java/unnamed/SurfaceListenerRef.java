/*
 * A weak reference to the completer of a preview surface's release future.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class SurfaceListenerRef {
    public final WeakReference ref;

    public SurfaceListenerRef(Listeners completer) {
        this.ref = new WeakReference(completer);
    }
}
