/*
 * The type of network a log event was sent on.
 */
package unnamed;

public interface NetworkType {
}
