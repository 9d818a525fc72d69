/*
 * What a full channel does with a new element (BufferOverflow).
 */
package unnamed;

public enum OverflowPolicy {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
