/*
 * Auto-focus states from UNKNOWN through LOCKED; the enum carries nothing beyond each constant's
 * name and ordinal.
 */
package unnamed;

public enum AutoFocusState {
    UNKNOWN,
    INACTIVE,
    SEARCHING,
    FLASH_REQUIRED,
    CONVERGED,
    LOCKED;

    AutoFocusState() {
    }
}
