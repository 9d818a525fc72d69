/*
 * The future of a callback-built completer (lib, androidx.concurrent CallbackToFutureAdapter.SafeFuture).
 */
package unnamed;

public class CompleterFuture implements CaptureOptions {
    /**
     * Holds the completer weakly, so this future alone does not keep it reachable.
     */
    public final java.lang.ref.WeakReference ref;
    /**
     * All state lives in this delegate, built with this future; every Future method below forwards
     * to it.
     */
    public final CompleterDescriber delegate = new CompleterDescriber(this);

    public CompleterFuture(Listeners completer) {
        this.ref = new java.lang.ref.WeakReference(completer);
    }

    /**
     * Fails the future through the delegate; the boolean comes from setException.
     */
    public boolean fail(Throwable failure) {
        return delegate.setException(failure);
    }

    @Override
    public void addListener(Runnable listener, java.util.concurrent.Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling here cancels the delegate, the same state that get and isDone read.
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, java.util.concurrent.ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, java.util.concurrent.TimeUnit unit) throws InterruptedException, java.util.concurrent.ExecutionException, java.util.concurrent.TimeoutException {
        return delegate.get(timeout, unit);
    }

    @Override
    public String toString() {
        // toString forwards too, so it reports the delegate's status.
        return delegate.toString();
    }
}
