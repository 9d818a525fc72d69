/*
 * The source a kind-13 MultiRoleWrapper (a listener list) is built for (lib).
 */
package unnamed;

public class ListenerSource {
}
