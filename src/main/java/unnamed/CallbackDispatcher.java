/*
 * Routes Android network callbacks to one of three targets chosen by kind. An OfflinePosStore is
 * told to post its status. An OrderStreamService has its open HTTP connection dropped and the
 * threads waiting on its lock woken. A Context is passed to WifiChangeNotifier for a check. Each
 * callback switches on kind and casts target to match, so kind and target's type must agree when
 * the dispatcher is built, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zenretix.bridge.OrderStreamService;

import java.net.HttpURLConnection;

public final class CallbackDispatcher extends ConnectivityManager.NetworkCallback {

    public final byte kind; // 0: OfflinePosStore, 1: OrderStreamService, otherwise a Context
    public final Object target;

    public CallbackDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAvailable(Network network) {
        // Calling getClass() on a null network throws NullPointerException, so null is rejected
        // before any work is done.
        network.getClass();
        switch (kind) {
            case 0:
                ((OfflinePosStore) target).postStatus();
                break;
            case 1: {
                OrderStreamService service = (OrderStreamService) target;
                // The field is read once into a local, so a concurrent change cannot turn a
                // non-null check into a null dereference.
                HttpURLConnection connection = service.activeConnection;
                if (connection != null) {
                    connection.disconnect();
                }
                // notifyAll must run while holding the same monitor, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (service.lock) {
                    service.lock.notifyAll();
                }
                break;
            }
            default:
                WifiChangeNotifier.INSTANCE.scheduleCheck((Context) target);
                break;
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        switch (kind) {
            case 0:
                network.getClass();
                capabilities.getClass();
                ((OfflinePosStore) target).postStatus();
                break;
            // Only kind 2 reaches the Context branch here; kind 1 and any other kind go to the
            // base class handler.
            case 2:
                network.getClass();
                capabilities.getClass();
                WifiChangeNotifier.INSTANCE.scheduleCheck((Context) target);
                break;
            default:
                super.onCapabilitiesChanged(network, capabilities);
                break;
        }
    }

    @Override
    public void onLost(Network network) {
        switch (kind) {
            case 0:
                network.getClass();
                ((OfflinePosStore) target).postStatus();
                break;
            case 1:
                network.getClass();
                OrderStreamService svc = (OrderStreamService) target;
                HttpURLConnection connection = svc.activeConnection;
                if (connection != null) {
                    connection.disconnect();
                }
                Object lock = svc.lock;
                synchronized (lock) {
                    lock.notifyAll();
                    break;
                }
            // Kind 2 and any other kind not listed fall through to the base class here, so the
            // Context target is only notified from onAvailable and onCapabilitiesChanged.
            default:
                super.onLost(network);
                break;
        }
    }
}
