/*
 * Small text and hash helpers shared by the value types.
 */
package unnamed;

public final class Exceptions {
    /** The prefix followed by the number, e.g. "Stream-3". */
    public static String prefixed(int number, String prefix) {
        return prefix + number;
    }

    /** The number between a prefix and a suffix, e.g. "(status 9)." */
    public static String format(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** The error a telemetry encoder stub throws for a value it cannot encode. */
    public static RuntimeException wrap(Object value) {
        return new IllegalStateException("No encoder for "
                + (value == null ? "null" : value.getClass().getName()));
    }

    /** (a + b) * c, the step of a field-by-field hash. */
    public static int mixHash(int a, int b, int c) {
        return (a + b) * c;
    }

    /** Equality of two enum values kept as 1-based ordinals. */
    public static boolean enumEquals(int a, int b) {
        return a == b;
    }

    public static int enumHashCode(int ordinal) {
        return Integer.hashCode(ordinal);
    }

    /** Name of a CameraStateType kept as a 1-based ordinal. */
    public static String enumName(int ordinal) {
        return CameraStateType.values()[ordinal - 1].name();
    }

    /** The 0-based switch index of a video encoder session state kept as a 1-based ordinal. */
    public static int toStateIndex(int state) {
        return state - 1;
    }
}
