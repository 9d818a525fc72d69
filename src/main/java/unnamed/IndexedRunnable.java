/*
 * Runnable that binds a task index to a Scheduler and calls scheduler.runTask with that index when
 * run.
 */
package unnamed;

public final class IndexedRunnable implements Runnable {
    public final Scheduler scheduler;
    public final int index;

    public IndexedRunnable(Scheduler scheduler, int i) {
        this.scheduler = scheduler;
        this.index = i;
    }

    @Override
    public final void run() {
        this.scheduler.runTask(this.index);
    }
}
