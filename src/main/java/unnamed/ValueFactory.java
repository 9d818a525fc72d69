/*
 * Makes the atomic holders: an int counter and a value holder.
 */
package unnamed;

public final class ValueFactory {
    public static AtomicFlag ofBoolean(boolean value) {
        return new AtomicFlag(value);
    }

    public static IntState ofInt(int value) {
        return new IntState(value);
    }

    public static LongState ofObject(Object value) {
        return new LongState(value);
    }
}
