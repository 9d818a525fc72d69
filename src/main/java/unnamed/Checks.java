/*
 * Argument and state checks.
 */
package unnamed;

import android.text.TextUtils;

public abstract class Checks {
    /**
     * Returns its argument, so the check can wrap an expression inline.
     */
    public static Object notNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static String checkNotEmpty(String value, Object message) {
        // TextUtils.isEmpty rejects both null and ""; the message goes through String.valueOf, so
        // a null message reads "null".
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message comes before the condition here, unlike the other checks.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Always throws and never returns normally.
     */
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }
}
