/*
 * Null-check failures.
 */
package unnamed;

public abstract class NullChecks {
    /**
     * This always throws, so callers never continue past it.
     */
    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }
}
