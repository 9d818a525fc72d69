/*
 * Flash modes of a camera control.
 */
package unnamed;

public enum FlashMode {
    OFF,
    ON,
    AUTO
}
