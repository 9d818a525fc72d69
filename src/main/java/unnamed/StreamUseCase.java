/*
 * A stream's UseCase value, as the camera reports it.
 */
package unnamed;

public final class StreamUseCase {
    public final long value;

    public StreamUseCase(long value) {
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
        return obj instanceof StreamUseCase && this.value == ((StreamUseCase) obj).value;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }
}
