/*
 * Delivery priority of a logged event (lib, datatransport Priority).
 */
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
