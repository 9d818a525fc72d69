/*
 * The context a ComposedClient is built for (lib, logging transport).
 */
package unnamed;

public class ClientContext {
}
