/*
 * The range functions of the Kotlin standard library (kotlin.ranges) that the app's code calls.
 */
package unnamed;

public final class RangeUtils {
    private RangeUtils() {
    }

    /** The value limited to [minimum, maximum] (Kotlin coerceIn). */
    public static int coerceIn(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
        }
        return value < minimum ? minimum : Math.min(value, maximum);
    }

    public static long coerceIn(long value, long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
        }
        return value < minimum ? minimum : Math.min(value, maximum);
    }

    /** The ints from start up to, not including, end (Kotlin until). */
    public static NumberRange rangeUntil(int start, int end) {
        return end <= Integer.MIN_VALUE ? new NumberRange(1, 0, 1) : new NumberRange(start, end - 1, 1);
    }

    /** The progression with the same first value taking every step-th value (Kotlin step). */
    public static NumberProgression step(NumberProgression range, int step) {
        if (step <= 0) throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        int last = range.last < range.first ? range.last
                : range.last - Math.floorMod(range.last - range.first, step);
        return new NumberProgression(range.first, last, step);
    }

    public static int clamp(int value, int minimum, int maximum) {
        return coerceIn(value, minimum, maximum);
    }
}
