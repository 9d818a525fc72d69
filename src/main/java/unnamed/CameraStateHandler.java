/*
 * Handles the state changes of a camera.
 */
package unnamed;

public interface CameraStateHandler {
}
