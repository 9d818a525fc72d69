/*
 * System properties of the coroutine runtime (systemProp).
 */
package unnamed;

public abstract class jo1 {
    /** The int property name, else defaultValue; mask is the Kotlin default-argument mask. */
    public static int b(int defaultValue, String name, int mask) {
        return SystemProps.intProperty(name, defaultValue);
    }
}
