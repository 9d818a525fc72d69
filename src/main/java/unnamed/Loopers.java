/*
 * Thread checks of the camera library (lib, CameraX Threads).
 */
package unnamed;

import android.os.Looper;

public final class Loopers {
    private Loopers() {
    }

    /** Whether the calling thread is the main thread. */
    public static boolean mainLooper() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
