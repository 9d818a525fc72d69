/*
 * A small callback that plays one of several roles, chosen by kind. Kind 1 (on a ScannerMonitor)
 * publishes the scanner status on the UI thread after the LAN scanner connection changed. Kind 10 (on a
 * PosHardwareBridge) forwards a Bluetooth connection change to the bridge's listener. Kind 14 (on a
 * LocalPeerService) probes the manual main-POS address; kind 12 (on an OfflinePosStore) opens its
 * database; kind 15 (on the activity) tells whether the
 * LAN key must be kept in hardware.
 */
package unnamed;

public final class CloseOperation implements Task, CallbackFunction {
    public final Object target;
    public final byte kind;

    public CloseOperation(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Runs the no-argument role. */
    public final void close() {
        invoke();
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 1: {
                ScannerMonitor monitor = (ScannerMonitor) target;
                monitor.activity.runOnUiThread(monitor::publishState);
                return Unit.INSTANCE;
            }
            case 12:
                // The offline store's database, opened lazily on first use.
                return new LocalPosDatabase(((OfflinePosStore) target).activity);
            case 14:
                ((LocalPeerService) target).probeManualHost();
                return Unit.INSTANCE;
            case 15:
                // LAN keys must stay in secure hardware on a device that has StrongBox.
                return ((android.content.Context) target).getPackageManager()
                        .hasSystemFeature(android.content.pm.PackageManager.FEATURE_STRONGBOX_KEYSTORE);
            default:
                throw new IllegalStateException("CloseOperation kind " + kind + " takes an argument");
        }
    }

    @Override
    public Object invoke(Object argument) {
        switch (kind) {
            case 10: {
                PrintCallback listener = ((PosHardwareBridge) target).pendingPrintCallback;
                if (listener != null) {
                    listener.invoke(PosHardwareBridge.connectionToJson((ConnectionInfo) argument));
                }
                return Unit.INSTANCE;
            }
            default:
                throw new IllegalStateException("CloseOperation kind " + kind + " takes no argument");
        }
    }
}
