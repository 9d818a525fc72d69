/*
 * require() checks: a failed requirement throws IllegalArgumentException with the message.
 */
package unnamed;

public abstract class Requirements {
    public static void check(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
