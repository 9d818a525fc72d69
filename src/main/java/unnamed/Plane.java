/*
 * One plane of an image frame (ImageProxy.PlaneProxy).
 */
package unnamed;

public interface Plane {
}
