/*
 * Process-wide handler for uncaught exceptions: the crash is written to the runtime health log,
 * then handed to the handler that was installed before.
 */
package unnamed;

import android.content.Context;

public final class CrashLogger implements Thread.UncaughtExceptionHandler {
    /** Set once per process when MainActivity installs the handler. */
    public static boolean installed;
    public final Thread.UncaughtExceptionHandler previous;
    public final Context context;

    public CrashLogger(Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            HealthMonitor.TYPE_3.appendHealthLog(context, "crash", "thread=" + thread.getName() + "\n" + HealthMonitor.formatStackTrace(error));
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
