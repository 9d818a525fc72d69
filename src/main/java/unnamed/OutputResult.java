/*
 * The result handed to a ResultConsumer for one capture output (lib, CameraX).
 */
package unnamed;

public final class OutputResult {
    public final CaptureOutput output;

    public OutputResult(CaptureOutput output) {
        this.output = output;
    }
}
