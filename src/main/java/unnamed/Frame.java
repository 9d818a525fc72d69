/*
 * The telemetry value that RangeSpec encodes.
 */
package unnamed;

public interface Frame {
}
