/*
 * A coroutine dispatcher backed by an executor (ExecutorCoroutineDispatcher); close releases it.
 */
package unnamed;

import java.io.Closeable;

public abstract class ExecutorCoroutineDispatcher extends CoroutineDispatcher implements Closeable {
    @Override
    public abstract void close();
}
