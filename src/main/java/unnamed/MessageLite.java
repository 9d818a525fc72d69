/*
 * Marker for the generated lite messages and their builders.
 */
package unnamed;

public interface MessageLite {
}
