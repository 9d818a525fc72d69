/*
 * A restore step of a camera controller, chosen by kind. Kind 4 puts back the previous lens
 * selector when a restart with the new one fails.
 */
package unnamed;

public final class TaggedTask implements Runnable {
    public final CameraControllerBase controller;
    public final Object previous;
    public final byte kind;

    public TaggedTask(CameraControllerBase controller, Object previous, byte kind) {
        this.controller = controller;
        this.previous = previous;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            controller.lensSelector = (LensSelector) previous;
        }
    }
}
