/*
 * Sends the scanner status to the page again after input devices were added, changed or removed
 * (posted to the UI thread by ScannerMonitor).
 */
package unnamed;

public final class RefreshDevicesTask implements Runnable {
    public final ScannerMonitor monitor;
    public final byte kind;

    public RefreshDevicesTask(ScannerMonitor monitor, byte kind) {
        this.monitor = monitor;
        this.kind = kind;
    }

    @Override
    public void run() {
        monitor.publishState();
    }
}
