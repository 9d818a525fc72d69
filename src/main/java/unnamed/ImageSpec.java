/*
 * The size class of a stream in a camera surface combination.
 */
package unnamed;

public enum ImageSpec {
    VGA,
    PREVIEW,
    RECORD,
    MAXIMUM
}
