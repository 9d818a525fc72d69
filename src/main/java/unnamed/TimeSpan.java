/*
 * A duration in nanoseconds.
 */
package unnamed;

public final class TimeSpan {
    public final long value;

    public TimeSpan(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another TimeSpan with the same nanosecond count, never to a raw long.
        return other instanceof TimeSpan && ((TimeSpan) other).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        // For example 1500 nanoseconds prints as "1500ns", with no unit conversion.
        return value + "ns";
    }

    /** Orders two raw durations (Kotlin Duration.compareTo). */
    public static int compare(long first, long second) {
        return Long.compare(first, second);
    }
}
