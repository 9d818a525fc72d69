/*
 * Runs a transformer on the result of an input future and ties the returned output future to this
 * one. run reads the input's value and applies the transformer. It then either cancels the output,
 * if this future was cancelled in the meantime, or attaches a CleanupTask to it, and sends any
 * failure to the callback. cancel and run pass the interrupt flag through the one-slot
 * cancelQueue. doneLatch lets the blocking get methods wait until run has set or dropped the
 * output.
 */
package unnamed;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ChainedFuture extends ListenableFutureWrapper implements Runnable {
    public Transformer transformer;
    /**
     * Volatile so that cancel, which may run on another thread, sees the output that run stores.
     */
    public volatile CaptureOptions output;
    public CaptureOptions input;
    /**
     * Holds at most one element: the mayInterruptIfRunning flag of a successful cancel, for run to
     * pick up.
     */
    public final LinkedBlockingQueue cancelQueue = new LinkedBlockingQueue(1);
    public final CountDownLatch doneLatch = new CountDownLatch(1);

    public ChainedFuture(Transformer transformer, CaptureOptions listenableFuture) {
        this.transformer = transformer;
        // Throws NullPointerException at construction when the input future is null.
        listenableFuture.getClass();
        this.input = listenableFuture;
    }

    /**
     * Blocks until an element is available, retrying after each interrupt and restoring the
     * thread's interrupt status before returning.
     */
    public static Object takeUninterruptibly(LinkedBlockingQueue linkedBlockingQueue) {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return linkedBlockingQueue.take();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is published and the input and output are cancelled only when this call
        // actually cancels the wrapped future; otherwise false is returned with nothing else
        // changed.
        boolean cancel = this.future.cancel(mayInterruptIfRunning);
        if (cancel) {
            LinkedBlockingQueue linkedBlockingQueue = this.cancelQueue;
            Object valueOf = Boolean.valueOf(mayInterruptIfRunning);
            boolean interrupted = false;
            try {
                while (true) {
                    try {
                        // put blocks while the slot is full; an interrupt during the wait is
                        // retried and then restored on the thread.
                        linkedBlockingQueue.put(valueOf);
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            CaptureOptions listenableFuture = this.input;
            if (listenableFuture != null) {
                listenableFuture.cancel(mayInterruptIfRunning);
            }
            CaptureOptions listenableFuture2 = this.output;
            if (listenableFuture2 != null) {
                listenableFuture2.cancel(mayInterruptIfRunning);
            }
            return true;
        }
        return false;
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!this.future.isDone()) {
            TimeUnit nanos = TimeUnit.NANOSECONDS;
            if (timeUnit != nanos) {
                // Works in nanoseconds so the time spent in each wait comes out of one budget:
                // with 100 ms given and the input finishing after 30 ms, about 70,000,000 ns
                // remain for the latch and the output.
                timeout = nanos.convert(timeout, timeUnit);
                timeUnit = nanos;
            }
            CaptureOptions listenableFuture = this.input;
            if (listenableFuture != null) {
                long nanoTime = System.nanoTime();
                // Exceptions from waiting on the input, including its own TimeoutException, reach
                // the caller directly.
                listenableFuture.get(timeout, timeUnit);
                timeout -= Math.max(0L, System.nanoTime() - nanoTime);
            }
            long nanoTime2 = System.nanoTime();
            if (this.doneLatch.await(timeout, timeUnit)) {
                timeout -= Math.max(0L, System.nanoTime() - nanoTime2);
                CaptureOptions listenableFuture2 = this.output;
                if (listenableFuture2 != null) {
                    listenableFuture2.get(timeout, timeUnit);
                }
            } else {
                // run has not finished within the remaining budget, so the output is not known
                // yet.
                throw new TimeoutException();
            }
        }
        return this.future.get(timeout, timeUnit);
    }

    @Override
    public final void run() {
        try {
            Object value;
            try {
                // getDoneValue may throw ExecutionException without declaring it
                if (false) {
                    throw (ExecutionException) null;
                }
                value = OutputConfigs.getDoneValue(this.input);
            } catch (CancellationException unused) {
                // A cancelled input cancels this future without interrupting.
                cancel(false);
                return;
            } catch (ExecutionException executionException) {
                Throwable cause = executionException.getCause();
                Listeners listeners = this.callback;
                if (listeners != null) {
                    listeners.setException(cause);
                }
                return;
            }
            CaptureOptions apply = this.transformer.apply(value);
            this.output = apply;
            // If this future was cancelled between reading the input and storing the output,
            // cancel may have missed the new output, so it is cancelled here with the same flag.
            // takeUninterruptibly waits until cancel has put that flag.
            if (this.future.isCancelled()) {
                Object mayInterrupt = takeUninterruptibly(this.cancelQueue);
                apply.cancel(((Boolean) mayInterrupt).booleanValue());
                this.output = null;
            } else {
                // The CleanupTask runs inline when the output completes.
                apply.addListener(new CleanupTask(this, apply, (byte) 2, false), InlineExecutor.instance());
            }
        } catch (UndeclaredThrowableException undeclared) {
            // Reports the wrapped cause rather than the wrapper.
            Throwable cause = undeclared.getCause();
            Listeners listeners = this.callback;
            if (listeners != null) {
                listeners.setException(cause);
            }
        } catch (Exception exception) {
            Listeners listeners = this.callback;
            if (listeners != null) {
                listeners.setException(exception);
            }
        } catch (Error error) {
            Listeners listeners = this.callback;
            if (listeners != null) {
                listeners.setException(error);
            }
        } finally {
            // Clearing the input makes later get calls skip waiting on it. Counting down last
            // means waiters read the output only after run has set or cleared it.
            this.transformer = null;
            this.input = null;
            this.doneLatch.countDown();
        }
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        // The waiting steps apply only while this future is unfinished; after that its stored
        // result is returned directly.
        if (!this.future.isDone()) {
            CaptureOptions listenableFuture = this.input;
            if (listenableFuture != null) {
                listenableFuture.get();
            }
            this.doneLatch.await();
            CaptureOptions listenableFuture2 = this.output;
            if (listenableFuture2 != null) {
                listenableFuture2.get();
            }
        }
        return this.future.get();
    }
}
