/*
 * Holds the shared DEFAULT ComponentSet, built once with argument 6.
 */
package unnamed;

// Defaults
public abstract class Defaults {
    public static final ComponentSet DEFAULT = new ComponentSet((byte) 6);
}
