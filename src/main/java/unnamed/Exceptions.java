/*
 * Small text and hash helpers shared by the value types.
 */
package unnamed;

public final class Exceptions {
    /** The prefix followed by the number, e.g. "Stream-3". */
    public static String prefixed(int number, String prefix) {
        return prefix + number;
    }

    /** (a + b) * c, the step of a field-by-field hash. */
    public static int mixHash(int a, int b, int c) {
        return (a + b) * c;
    }
}
