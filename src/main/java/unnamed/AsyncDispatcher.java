/*
 * Moves capture events off the calling thread: each callback wraps its event in a DispatchTask and
 * runs it on the shared executor. The cast requires SharedExecutors.get() to return a
 * ScheduledHandlerExecutor, otherwise ClassCastException is thrown.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public final class AsyncDispatcher extends CaptureCallback {

    @Override
    public final void onSizeChanged(int width, int height) {
        ScheduledExecutorService executorService = SharedExecutors.get();

        ScheduledHandlerExecutor executor = (ScheduledHandlerExecutor) executorService;
        // Only height is passed on to the task.
        executor.execute(new DispatchTask(this, height));
    }

    @Override
    public final void onFailed(int reason) {
        ScheduledExecutorService executorService = SharedExecutors.get();

        ScheduledHandlerExecutor executor = (ScheduledHandlerExecutor) executorService;
        executor.execute(new DispatchTask((Object) this, (byte) 1));
    }

}
