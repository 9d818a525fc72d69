/*
 * The shared scheduler of background coroutines (DefaultScheduler): a pool of daemon threads.
 * limitedParallelism gives a dispatcher that runs at most the given number of blocks at once.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DefaultScheduler extends CoroutineDispatcher {
    public static final DefaultScheduler INSTANCE = new DefaultScheduler(Math.max(2, SystemProps.processorCount));

    public final ThreadPoolExecutor pool;

    public DefaultScheduler(int parallelism) {
        pool = new ThreadPoolExecutor(parallelism, parallelism, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> {
            Thread thread = new Thread(task, "DefaultDispatcher-worker");
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        pool.execute(block);
    }

    /** A dispatcher running at most parallelism blocks at once (limitedParallelism). */
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        return new DefaultScheduler(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
