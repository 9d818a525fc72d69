/*
 * Runnable whose action is chosen by kind. With 0 it stops the target as a Stoppable; with any
 * other value it sends a null event to the target Service2's listener.
 */
package unnamed;

public final class TaskRunner implements Runnable {
    public final byte kind;
    public final Object target;

    public TaskRunner(Object obj, byte kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((Stoppable) obj).stop();
                return;
            default:
                ((Service2) obj).listener.onEvent(null);
                return;
        }
    }
}
