/*
 * Marker read when a default-kind MultiRoleWrapper builds its composite (lib, dagger).
 */
package unnamed;

public final class Registry {
    public static final Registry INSTANCE = new Registry();
}
