/*
 * Display listener of the customer display: any display added, removed or changed makes the
 * controller look again for a presentation display.
 */
package unnamed;

import android.hardware.display.DisplayManager;

public final class DisplayWatcher implements DisplayManager.DisplayListener {
    public final PosBridgeController controller;

    public DisplayWatcher(PosBridgeController controller) {
        this.controller = controller;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        controller.refresh();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        controller.refresh();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        controller.refresh();
    }
}
