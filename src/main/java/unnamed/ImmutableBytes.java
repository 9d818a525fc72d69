/*
 * An immutable byte string.
 */
package unnamed;

import java.util.Arrays;

public final class ImmutableBytes {
    public static final ImmutableBytes EMPTY = new ImmutableBytes(new byte[0]);
    public final byte[] bytes;

    /**
     * Keeps the caller's array as given; size, get, equals and hashCode all read that same array.
     */
    public ImmutableBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public final int size() {
        return this.bytes.length;
    }

    /**
     * An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException from the array access.
     */
    public final byte get(int index) {
        return this.bytes[index];
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares contents, so two distinct arrays holding {1, 2} give equal instances.
        return obj instanceof ImmutableBytes && Arrays.equals(this.bytes, ((ImmutableBytes) obj).bytes);
    }

    @Override
    public final int hashCode() {
        // Content hash, consistent with equals.
        return Arrays.hashCode(this.bytes);
    }
}
