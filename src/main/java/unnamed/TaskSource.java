/*
 * A task completed from outside (lib, Play services TaskCompletionSource): its result or failure,
 * and the listeners run once it completes.
 */
package unnamed;

public class TaskSource {
    /** The result once the task has completed, or the failure it completed with. */
    public Object result;
    public Exception failure;
    public boolean completed;

    public synchronized void complete(Object value) {
        if (!completed) {
            result = value;
            completed = true;
        }
        drain();
    }

    public synchronized void fail(Exception error) {
        if (!completed) {
            failure = error;
            completed = true;
        }
        drain();
    }

    /** Listeners waiting for completion. */
    public static final class Queue {
        final java.util.ArrayDeque<Runnable> items = new java.util.ArrayDeque<>();

        public synchronized void enqueue(Runnable listener) {
            items.add(listener);
        }

        synchronized Runnable poll() {
            return items.poll();
        }
    }

    public final Queue queue = new Queue();

    /** Once complete, runs the waiting listeners. */
    public void drain() {
        synchronized (this) {
            if (!completed) {
                return;
            }
        }
        for (Runnable next = queue.poll(); next != null; next = queue.poll()) {
            next.run();
        }
    }
}
