/*
 * Restores a controller's previous use-case mode when a restart with the new mode fails.
 */
package unnamed;

public final class ModeRollback implements Runnable {
    public final CameraControllerBase controller;
    public final byte previousMode;

    public ModeRollback(CameraControllerBase controller, byte previousMode) {
        this.controller = controller;
        this.previousMode = previousMode;
    }

    @Override
    public void run() {
        controller.mode = previousMode;
    }
}
