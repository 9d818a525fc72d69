/*
 * Sends an observable's state to one listener (lib, CameraX StateObservable); kind 25.
 */
package unnamed;

public final class ScheduledTask implements Runnable {
    public final TaskListener listener;
    public final Object state;
    public final byte kind;

    public ScheduledTask(TaskListener listener, Object state, byte kind) {
        this.listener = listener;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onUpdate(state);
    }
}
