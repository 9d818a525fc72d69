/*
 * Stream formats of a camera surface combination.
 */
package unnamed;

public enum SurfaceFormat {
    PRIV,
    JPEG,
    JPEG_R
}
