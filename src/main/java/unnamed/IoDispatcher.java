/*
 * Provides a shared Executor that reports itself as Dispatchers.IO. execute forwards each task to
 * dispatch with EmptyCoroutineContext.INSTANCE, which hands it to the IO-limited view of the default scheduler. close always
 * throws, because this shared instance must not be shut down.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    public static final CoroutineDispatcher dispatcher;

    static {
        DefaultScheduler scheduler = DefaultScheduler.INSTANCE;
        // The default of the property is the larger of 64 and SystemProps.processorCount.
        dispatcher = scheduler.limitedParallelism(SystemProps.intProperty("kotlinx.coroutines.io.parallelism", 64 >= SystemProps.processorCount ? 64 : SystemProps.processorCount));
    }

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
