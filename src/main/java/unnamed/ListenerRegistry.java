/*
 * A registry of listener entries (lib): store.items lists the entries, and activeEntries holds
 * those in use. As a Play services connection registry, listeners wait in pending until the
 * connection succeeds (state 1) or fails (state 2); they are told through handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {
    /** The list of entries. */
    public static final class Store {
        public final Object items = new ArrayList();
    }

    public final Store store = new Store();
    public final Set activeEntries = new CopyOnWriteArraySet();

    public Object options;
    public final Object lock = new java.util.concurrent.locks.ReentrantReadWriteLock();
    public int state;
    public final java.util.List pending = new ArrayList();
    public android.os.Handler handler;

    /** The connection failed: waiting listeners are told, under the same lock as a success. */
    public void fail(Throwable error) {
        ArrayList waiting = new ArrayList();
        ((java.util.concurrent.locks.ReadWriteLock) lock).writeLock().lock();
        try {
            state = 2;
            waiting.addAll(pending);
            pending.clear();
        } finally {
            ((java.util.concurrent.locks.ReadWriteLock) lock).writeLock().unlock();
        }
        handler.post(new ListenerNotification(waiting, state, error));
    }
}
