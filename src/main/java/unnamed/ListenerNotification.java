/*
 * Tells waiting listeners how a connection ended: each CallbackFunction listener gets the error,
 * or the new state when there is none.
 */
package unnamed;

import java.util.List;

public final class ListenerNotification implements Runnable {
    public final List listeners;
    public final int state;
    public final Throwable error;

    public ListenerNotification(List listeners, int state, Throwable error) {
        this.listeners = listeners;
        this.state = state;
        this.error = error;
    }

    @Override
    public final void run() {
        for (Object listener : this.listeners) {
            if (listener instanceof CallbackFunction) {
                ((CallbackFunction) listener).invoke(this.error != null ? this.error : (Object) this.state);
            }
        }
    }
}
