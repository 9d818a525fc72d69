/*
 * A small callback that plays one of several roles, chosen by kind. Kind 0 (on a
 * PosHardwareBridge) gives the Bluetooth adapter to the connection pool. Kind 1 (on a
 * ScannerMonitor) turns one line read from the LAN barcode scanner into a scan event, sent on
 * the UI thread. Kind 8 (on a redirectable LiveData) sets its value.
 */
package unnamed;

import org.json.JSONObject;

public final class Owner implements Task, CallbackFunction {
    public final Object target;
    public final byte kind;

    public Owner(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return ((PosHardwareBridge) target).bluetoothAdapter;
            default:
                throw new IllegalStateException("Owner kind " + kind + " takes an argument");
        }
    }

    @Override
    public Object invoke(Object argument) {
        try {
            switch (kind) {
                case 1: {
                    ScannerMonitor monitor = (ScannerMonitor) target;
                    String value = StringUtils.trim((String) argument).toString();
                    // Same bounds as a keyboard scan: 1 to 256 characters after trimming.
                    if (value.length() < 1 || value.length() > 256) {
                        return Unit.INSTANCE;
                    }
                    JSONObject scan = new JSONObject();
                    scan.put("value", value);
                    scan.put("source", "lan");
                    scan.put("transport", "lan");
                    monitor.activity.runOnUiThread(() -> monitor.eventSink.emit(scan));
                    return Unit.INSTANCE;
                }
                case 8:
                    // A redirected LiveData takes each value of its new source (setValue).
                    ((MutableSource) target).value = argument;
                    return Unit.INSTANCE;
                default:
                    throw new IllegalStateException("Owner kind " + kind + " takes no argument");
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
