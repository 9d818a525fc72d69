/*
 * The empty value a kind-3 MultiRoleWrapper starts with (lib, dagger).
 */
package unnamed;

public final class EmptyValue {
    public static final EmptyValue INSTANCE = new EmptyValue();
}
