/*
 * Small value type wrapping a byte, compared, hashed and printed by that byte alone, with VALUES
 * holding a fixed list of instances.
 */
package unnamed;

import java.util.List;

public final class AwbMode {
    public static final List VALUES;
    public final byte value;

    static {
        // VALUES keeps this listed order, which is not numeric, so an index into it is not the
        // byte value: index 2 holds 6 and index 4 holds 2.
        final AwbMode[] array = { new AwbMode(0), new AwbMode(1), new AwbMode(6), new AwbMode(5), new AwbMode(2), new AwbMode(3), new AwbMode(8), new AwbMode(7) };
        VALUES = ListUtils.listOf(array);
    }

    public AwbMode(int value) {
        // The int is narrowed to a byte, so only its low eight bits are kept.
        this.value = (byte) value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof AwbMode) {
            final byte value = ((AwbMode) o).value;
            byte value2 = this.value;

            if (value2 == value) {
                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        byte value = this.value;
        return Integer.hashCode((int) value);
    }

    @Override
    public final String toString() {
        StringBuilder t = new StringBuilder();
        t.append("AwbMode(value=");
        byte value = this.value;
        t.append((int) value);
        t.append(')');
        return t.toString();
    }
}
