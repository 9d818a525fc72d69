/*
 * Marker read when a kind-24 MultiRoleWrapper builds its SparseIntArray (lib).
 */
package unnamed;

public final class IntMapDefaults {
    public static final IntMapDefaults INSTANCE = new IntMapDefaults();
}
