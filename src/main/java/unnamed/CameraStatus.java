/*
 * Marker for a camera's reported status.
 */
package unnamed;

public interface CameraStatus {
}
