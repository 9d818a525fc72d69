/*
 * Exposes CaptureOptions and lets a TaskListener be added together with an Executor, and removed
 * again.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskSource2 {
    CaptureOptions getTask();

    void addListener(Executor executor, TaskListener taskListener);

    void removeListener(TaskListener taskListener);
}
