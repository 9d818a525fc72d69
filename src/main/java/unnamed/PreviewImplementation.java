/*
 * The way a preview view shows the camera stream (CameraX PreviewViewImplementation).
 */
package unnamed;

public abstract class PreviewImplementation {
}
