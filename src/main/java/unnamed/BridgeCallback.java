/*
 * Work PosBridge2 runs on the UI thread after a queued action's reply was posted (BridgeTask2
 * kind 1): offline session, order, mutation and offline-mode changes (0, 2-7, 12) send the new
 * offline status to the page; peer changes (8, 9, 10) send the peer status; 11 reloads the
 * register after reloadUiPackage was accepted and lets requests in again. Kind 1 is the
 * hardware bridge's connection listener: each connection status goes to the page as an event.
 */
package unnamed;

public final class BridgeCallback implements PrintCallback {
    public final PosBridge2 bridge;
    public final byte kind;

    public BridgeCallback(PosBridge2 bridge, byte kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        switch (kind) {
            case 1: {
                Object status = result instanceof ConnectionInfo ? PosHardwareBridge.connectionToJson((ConnectionInfo) result) : result;
                bridge.activity.runOnUiThread(() -> bridge.dispatchEvent("bluetooth-connection-status", (org.json.JSONObject) status));
                break;
            }
            case 8:
            case 9:
            case 10: {
                LocalPeerService peers = bridge.activity.localNetwork;
                if (peers != null) {
                    runLater(bridge.pairExecutor, peers::pushStatus);
                }
                break;
            }
            case 11:
                bridge.uiReloading = false;
                if (!bridge.activity.destroyed) {
                    bridge.activity.loadAppUrl(bridge.webView.getUrl());
                }
                break;
            default: {
                OfflinePosStore store = bridge.activity.networkMonitor;
                if (store != null) {
                    runLater(bridge.singleExecutor, store::postStatus);
                }
            }
        }
        return Unit.INSTANCE;
    }

    /** Queues the status work; when the pool is full or shut down the update is skipped. */
    public static void runLater(java.util.concurrent.Executor executor, Runnable work) {
        try {
            executor.execute(work);
        } catch (java.util.concurrent.RejectedExecutionException skipped) {
        }
    }
}
