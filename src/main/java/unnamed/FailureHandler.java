/*
 * Told that a video encoder could not be configured (lib, CameraX).
 */
package unnamed;

public interface FailureHandler {
    void handle();
}
