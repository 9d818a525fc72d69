/*
 * Marker for an app listener on camera capture sessions.
 */
package unnamed;

public interface CaptureSessionListener {
}
