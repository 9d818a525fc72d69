/*
 * A coroutine dispatcher backed by an executor (ExecutorCoroutineDispatcher); close releases it.
 */
package unnamed;

import java.io.Closeable;

public abstract class fu extends an implements Closeable {
    @Override
    public abstract void close();
}
