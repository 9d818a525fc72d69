/*
 * String building helpers.
 */
package unnamed;

public final class RuntimeHelpers {
    /** Appends the two texts to the builder and returns its text. */
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
