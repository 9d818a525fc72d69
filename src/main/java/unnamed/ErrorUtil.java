/*
 * Text helpers for error messages and toString forms.
 */
package unnamed;

public abstract class ErrorUtil {
    /** Appends value and tail to the builder and returns the whole text. */
    public static String appendTail(StringBuilder builder, Object value, String tail) {
        builder.append(value);
        builder.append(tail);
        return builder.toString();
    }

    /** The failure for an element that should not have been there. */
    public static RuntimeException errorForNext(java.util.Iterator it) {
        return new IllegalStateException("Unexpected element: " + it.next());
    }
}
