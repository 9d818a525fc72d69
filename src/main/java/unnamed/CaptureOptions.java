package unnamed;

import java.util.concurrent.Executor;

/** A future that runs listeners when it completes (Guava's ListenableFuture). */
public interface CaptureOptions extends java.util.concurrent.Future {
    void addListener(Runnable listener, Executor executor);
}
