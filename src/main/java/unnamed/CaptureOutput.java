/*
 * An output of a camera capture (lib, CameraX).
 */
package unnamed;

public class CaptureOutput {
}
