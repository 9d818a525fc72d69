/*
 * A camera a StreamGraph is built for.
 */
package unnamed;

public interface CameraInfo {
}
