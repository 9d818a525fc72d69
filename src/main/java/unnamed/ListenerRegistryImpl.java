/*
 * The ListenerRegistry a listener entry is removed from (lib, camera/lifecycle).
 */
package unnamed;

public class ListenerRegistryImpl extends ListenerRegistry {
}
