/*
 * The camera a SessionHolder is made for.
 */
package unnamed;

public interface CameraWrapper {
}
