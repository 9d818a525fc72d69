/*
 * Event sink of MainActivity's services; each kind passes its events to the page through the
 * bridge on the UI thread: 0 UI package status, 1 app update status, 2 barcode scans, 3 barcode
 * scanner status, 4 offline mode status, 5 POS peer status (BridgeTask kind 5).
 */
package unnamed;

import com.zenretix.bridge.MainActivity;

import org.json.JSONObject;

public final class ActivityListener implements EventSink {
    public final MainActivity activity;
    public final byte kind;

    public ActivityListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void emit(JSONObject event) {
        if (kind == 5) {
            activity.runOnUiThread(new BridgeTask(activity, event, (byte) 5));
            return;
        }
        String name;
        switch (kind) {
            case 0:
                name = "ui-package-status";
                break;
            case 1:
                name = "app-update-status";
                break;
            case 2:
                name = "barcode-scanned";
                break;
            case 3:
                name = "barcode-scanner-status";
                break;
            default:
                name = "offline-mode-status";
                break;
        }
        activity.runOnUiThread(() -> {
            PosBridge2 bridge = activity.bridge;
            if (bridge != null && !activity.destroyed) {
                bridge.dispatchEvent(name, event);
            }
        });
    }
}
