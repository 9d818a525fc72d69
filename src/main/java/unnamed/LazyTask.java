/*
 * Reports the activity fully drawn (FullyDrawnReporter): the report runs on the given executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class LazyTask {
    public final Executor executor;
    public final Task reportFullyDrawn;

    public LazyTask(Executor executor, Task reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }
}
