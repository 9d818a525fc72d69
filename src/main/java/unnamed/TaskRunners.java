/*
 * The task executors: DEFAULT runs listeners on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class TaskRunners {
    public static final TaskExecutor DEFAULT = new TaskExecutor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            this.handler.post(command);
        }
    };
}
