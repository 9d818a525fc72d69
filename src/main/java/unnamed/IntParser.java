/* Parses a decimal number, null when the text is not one (Kotlin toLongOrNull). */
package unnamed;

public final class IntParser {
    private IntParser() {
    }

    public static Long toLongOrNull(String text) {
        if (text == null) return null;
        try {
            return Long.valueOf(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
