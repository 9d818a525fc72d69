/*
 * Base of the network descriptions that a log event carries.
 */
package unnamed;

public abstract class NetworkInfo {
}
