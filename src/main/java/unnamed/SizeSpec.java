/*
 * The size part of StreamSettings.
 */
package unnamed;

public interface SizeSpec {
}
