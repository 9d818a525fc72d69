/*
 * A future that runs listeners on an executor once it completes (ListenableFuture).
 */
package unnamed;

import java.util.concurrent.Executor;

public interface FutureChain {
    void addListener(ResultListener listener, Executor executor);
}
