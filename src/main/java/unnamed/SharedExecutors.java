/*
 * The shared executor that posts work to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;

public abstract class SharedExecutors {
    private static ScheduledHandlerExecutor mainExecutor;

    public static synchronized ScheduledExecutorService get() {
        if (mainExecutor == null) {
            mainExecutor = new ScheduledHandlerExecutor(new Handler(Looper.getMainLooper()));
        }
        return mainExecutor;
    }
}
