/*
 * One listener registered in a ListenerRegistry (lib, camera/lifecycle).
 */
package unnamed;

public class ListenerEntry {
}
