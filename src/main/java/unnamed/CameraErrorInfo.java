/*
 * Text of the camera error being retried (lib, CameraX).
 */
package unnamed;

public final class CameraErrorInfo {
    public static volatile String description = "";

    private CameraErrorInfo() {
    }
}
