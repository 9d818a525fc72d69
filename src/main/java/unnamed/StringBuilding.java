/*
 * String concatenation helpers the Kotlin compiler emits for string templates.
 */
package unnamed;

public final class StringBuilding {
    private StringBuilding() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
