/*
 * Base of the client descriptions sent with log requests.
 */
package unnamed;

public abstract class ClientInfo {
}
