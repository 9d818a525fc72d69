/*
 * A stream part of StreamSettings.
 */
package unnamed;

public interface StreamSpec {
}
