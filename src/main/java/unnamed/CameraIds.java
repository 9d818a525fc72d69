/*
 * Text form of a camera id.
 */
package unnamed;

public abstract class CameraIds {
    public static String displayName(String cameraId) {
        return "CameraId-" + cameraId;
    }
}
