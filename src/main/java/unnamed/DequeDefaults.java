/*
 * Marker read when a kind-16 MultiRoleWrapper builds its deque (lib).
 */
package unnamed;

public final class DequeDefaults {
    public static final DequeDefaults INSTANCE = new DequeDefaults();
}
