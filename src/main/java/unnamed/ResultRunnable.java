/*
 * A task listener that runs its action on the given executor.
 */
package unnamed;

public final class ResultRunnable implements Runnable {
    public final TaskExecutor executor;
    public final Runnable action;

    public ResultRunnable(TaskExecutor executor, Runnable action) {
        this.executor = executor;
        this.action = action;
    }

    @Override
    public final void run() {
        this.executor.execute(this.action);
    }
}
