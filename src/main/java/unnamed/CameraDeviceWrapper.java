/*
 * Marker for a wrapped camera2 device.
 */
package unnamed;

public interface CameraDeviceWrapper {
}
