/*
 * Executor that runs work on a Handler's thread; delayed work is posted with the delay and can be
 * cancelled through its future.
 */
package unnamed;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Adapts an Android Handler to the ScheduledExecutorService interface, so every submitted and
 * scheduled task runs on the handler's looper thread. Immediate work is posted as is. Delayed work
 * is wrapped in a HandlerFuture that records its due time and is posted with postDelayed. The
 * executor never shuts down: the shutdown calls throw, and the state queries always answer false.
 * Fixed-rate and fixed-delay repetition are also refused.
 */
public final class ScheduledHandlerExecutor extends AbstractExecutorService implements ScheduledExecutorService {
    public final Handler handler;

    public ScheduledHandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // post returns false once the looper is quitting, so the task is rejected instead of being
        // dropped without notice.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Wrapping the Runnable as a Callable with a null result lets both overloads share one
        // scheduling path.
        return schedule(java.util.concurrent.Executors.callable(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        // The due time is kept in nanoseconds for getDelay, while postDelayed takes whole
        // milliseconds. For example, a 1500 µs delay is posted as 1 ms, yet getDelay counts down
        // from 1.5 ms.
        long runAt = System.nanoTime() + unit.toNanos(delay);
        HandlerFuture<V> future = new HandlerFuture<>(callable, runAt);
        // The future itself is the posted Runnable; when it runs, FutureTask calls the callable
        // and stores its result or exception.
        if (!handler.postDelayed(future, unit.toMillis(delay))) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
        return future;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not yet support fixed-rate scheduling.");
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not yet support fixed-delay scheduling.");
    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be shut down. Use Looper.quitSafely().");
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be shut down. Use Looper.quitSafely().");
    }

    @Override
    public boolean isShutdown() {
        // This stays false because shutdown and shutdownNow always throw.
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be shut down. Use Looper.quitSafely().");
    }

    /** Delayed work; cancelling it also takes it off the handler. */
    private final class HandlerFuture<V> extends FutureTask<V> implements ScheduledFuture<V> {
        private final long runAtNanos;

        HandlerFuture(Callable<V> callable, long runAtNanos) {
            super(callable);
            this.runAtNanos = runAtNanos;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Removing the posted callback first stops the handler from running it. super.cancel
            // then marks the future cancelled, so waiters get a CancellationException.
            handler.removeCallbacks(this);
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // The value becomes negative once the due time has passed.
            return unit.convert(runAtNanos - System.nanoTime(), TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Futures are ordered by the time left until they are due, not by when they were
            // scheduled.
            return Long.compare(getDelay(TimeUnit.NANOSECONDS), other.getDelay(TimeUnit.NANOSECONDS));
        }
    }
}
