/*
 * Fails when camera controller state is touched off the main thread (CameraX Threads.checkMainThread).
 */
package unnamed;

import android.os.Looper;

public final class MainThreadGuard {
    private MainThreadGuard() {
    }

    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
