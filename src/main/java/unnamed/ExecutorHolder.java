/*
 * Holds the LAN peer service's worker pool (kind 25): a bounded pool, so a flood of accepted
 * sockets is refused (RejectedExecutionException) instead of queued without limit.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public final byte kind;
    public final Object executor;

    public ExecutorHolder(byte kind) {
        this.kind = kind;
        this.executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(64));
    }
}
