/*
 * Marker for the data side of a service connection.
 */
package unnamed;

public interface WriteData {
}
