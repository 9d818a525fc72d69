/*
 * The event loop of one thread for unconfined resumes: useCount counts nested uses (unconfined
 * uses in steps of 2^32), and queue holds the resumes waiting for the outer one to finish.
 */
package unnamed;

public final class ThreadEventLoop {
    public long useCount;
    public TaskQueue queue;

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? 4294967296L : 1L;
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= unconfined ? 4294967296L : 1L;
    }

    /** Runs one queued resume; false when none is left. */
    public boolean processUnconfined() {
        TaskQueue pending = queue;
        Object task = pending == null ? null : pending.removeFirstOrNull();
        if (task == null) {
            return false;
        }
        ((Runnable) task).run();
        return true;
    }
}
