/*
 * Forwarding future in which every CaptureOptions method delegates to one wrapped future, so
 * state, results and listeners all live in that object. The no-argument constructor builds its own
 * delegate through Completers.create, using a tag that references this wrapper.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ListenableFutureWrapper implements CaptureOptions {
    public final CaptureOptions future;
    public Listeners callback;

    public ListenableFutureWrapper() {
        this.future = Completers.create(new NullTypeTag(this, (byte) 9));
    }

    /**
     * Avoids double wrapping: an existing wrapper is returned unchanged, so wrap(wrap(f)) gives
     * the same object as wrap(f).
     */
    public static ListenableFutureWrapper wrap(CaptureOptions future) {
        if (future instanceof ListenableFutureWrapper) {
            return (ListenableFutureWrapper) future;
        }
        return new ListenableFutureWrapper(future);
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        this.future.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean z) {
        return this.future.cancel(z);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, unit);
    }

    public ListenableFutureWrapper(CaptureOptions future) {
        // getClass() acts as a null check and throws NullPointerException before a null delegate
        // can be stored.
        future.getClass();
        this.future = future;
    }
}
