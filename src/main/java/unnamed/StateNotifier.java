/*
 * ApkUpdater's runnables: 0 (on the main thread) sends the update status to the listener and
 * decides on an install prompt; 1, 2
 * and 3 run an update check (1 at start, 2 every 15 minutes, 3 when the page asks).
 */
package unnamed;

public final class StateNotifier implements Runnable {
    public final ApkUpdater updater;
    public final byte kind;

    public StateNotifier(ApkUpdater updater, byte kind) {
        this.updater = updater;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            EventSink listener = updater.updateStore;
            if (listener != null) {
                listener.emit(updater.getStatusJson());
            }
            // A new state (a verified download, an install result) may allow a prompt now.
            updater.handleInstallPrompt();
            return;
        }
        updater.checkForUpdate();
    }
}
