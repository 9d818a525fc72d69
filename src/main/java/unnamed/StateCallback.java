/*
 * Completes a SessionHolder when its service handle arrives. On success it stores the handle,
 * builds a ServiceSession, sets the registry state to 1 and notifies the waiting listeners. A
 * failure goes to registry.fail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class StateCallback extends AsyncCallback {
    public final SessionHolder state;

    public StateCallback(SessionHolder holder) {
        this.state = holder;
    }

    @Override // unnamed.AsyncCallback
    public final void onFailure(Throwable throwable) {
        this.state.registry.fail(throwable);
    }

    @Override // unnamed.AsyncCallback
    public final void onSuccess(ServiceHandle serviceHandle) {
        SessionHolder holder = this.state;
        holder.connection = serviceHandle;
        holder.session = new ServiceSession(holder.connection, new Dispatcher((byte) 5), holder.registry.options);
        ListenerRegistry registry = holder.registry;
        // The state change and the draining of pending share one write lock, so other holders of
        // that lock never see them half done.
        ArrayList pendingListeners = new ArrayList<>();
        ((ReadWriteLock) registry.lock).writeLock().lock();
        try {
            registry.state = 1;
            pendingListeners.addAll(registry.pending);
            registry.pending.clear();
        } finally {
            ((ReadWriteLock) registry.lock).writeLock().unlock();
        }
        // The notification is posted through the handler after the lock is released.
        registry.handler.post(new ListenerNotification(pendingListeners, registry.state, null));
    }
}
