/*
 * The public states a camera goes through; CameraState keeps them as 1-based ordinals.
 */
package unnamed;

public enum CameraStateType {
    PENDING_OPEN,
    OPENING,
    OPEN,
    CLOSING,
    CLOSED
}
