/*
 * A future completed from outside (AbstractResolvableFuture): set, setException or cancel settle
 * it once, get waits for that, and listeners run when it settles. describe adds detail to
 * toString while the future is pending.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class CompleterBase implements CaptureOptions {
    /**
     * Read once when the class loads; true only if the property is set to "true" in any letter
     * case.
     */
    public static final boolean CAUSES_ENABLED = Boolean.parseBoolean(System.getProperty("guava.concurrent.generate_cancellation_cause", "false"));
    /**
     * A private sentinel, so a cancel is told apart from any value, null included.
     */
    private static final Object CANCELLED = new Object();

    private boolean done;
    private Object result;
    /**
     * Pairs of {Runnable, Executor}; set to null once the future settles, after which addListener
     * no longer touches it.
     */
    private List<Object[]> listeners = new ArrayList<>();

    public String describe() {
        return null;
    }

    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable failure) {
        return complete(new FailedResult(failure));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling is just another outcome, so it returns false once the future is already
        // settled.
        return complete(CANCELLED);
    }

    /**
     * Only the first of set, setException or cancel wins. Waiters are woken under the lock, but
     * listeners are handed to their executors after it is released, in the order they were added.
     */
    private boolean complete(Object outcome) {
        List<Object[]> toRun;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            result = outcome;
            toRun = listeners;
            listeners = null;
            notifyAll();
        }
        for (Object[] listener : toRun) {
            ((Executor) listener[1]).execute((Runnable) listener[0]);
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(new Object[]{listener, executor});
                return;
            }
        }
        // Already settled: the listener goes straight to its executor.
        executor.execute(listener);
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized boolean isCancelled() {
        return result == CANCELLED;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        // Looping guards against spurious wakeups.
        while (!done) {
            wait();
        }
        return outcome();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A fixed deadline keeps the total wait at the timeout across several wakeups; a timeout
        // of 0 on a pending future throws at once.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return outcome();
    }

    private Object outcome() throws ExecutionException {
        // Cancellation throws CancellationException, a failure is wrapped in ExecutionException,
        // and otherwise the stored value, possibly null, is returned.
        if (result == CANCELLED) {
            throw new CancellationException("Task was cancelled.");
        }
        if (result instanceof FailedResult) {
            throw new ExecutionException(((FailedResult) result).exception);
        }
        return result;
    }

    @Override
    public String toString() {
        String state;
        synchronized (this) {
            state = !done ? "PENDING" : result == CANCELLED ? "CANCELLED" : result instanceof FailedResult ? "FAILURE" : "SUCCESS";
        }
        // describe is called outside the lock and only while the future is pending.
        String detail = "PENDING".equals(state) ? describe() : null;
        return super.toString() + "[status=" + state + (detail != null ? ", info=[" + detail + "]" : "") + "]";
    }
}
