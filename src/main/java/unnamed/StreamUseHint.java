/*
 * A stream's UseHint value, as the camera reports it.
 */
package unnamed;

public final class StreamUseHint {
    public final long value;

    public StreamUseHint(long value) {
        this.value = value;
    }

    /**
     * Compares two raw values without wrapping them.
     */
    public static boolean matches(long value, long other) {
        return value == other;
    }

    /**
     * Equal exactly when the values are, in keeping with hashCode's Long.hashCode of the same
     * value.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof StreamUseHint && this.value == ((StreamUseHint) obj).value;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }
}
