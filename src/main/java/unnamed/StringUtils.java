/*
 * The string functions of the Kotlin standard library (kotlin.text) that the app's code calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        // Null counts as blank, and so does empty text, since the loop never runs; "\t " is blank
        // as well.
        if (text == null) return true;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNullOrBlank(CharSequence text) {
        // Same as isBlank, so null also gives true.
        return isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** Drops leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        // end is inclusive, so empty text starts with end -1, both loops skip, and the result is
        // subSequence(0, 0).
        int end = text.length() - 1;
        while (start <= end && Character.isWhitespace(text.charAt(start))) start++;
        while (end >= start && Character.isWhitespace(text.charAt(end))) end--;
        // For "  ab " start stops at 2 and end at 3, giving subSequence(2, 4) = "ab".
        return text.subSequence(start, end + 1);
    }

    /** The text without surrounding whitespace, as a String (Kotlin trim().toString()). */
    public static String normalize(String text) {
        return trim(text).toString();
    }

    /** The first count characters (Kotlin take). */
    public static String take(int count, String text) {
        // A negative count is rejected, while a count past the end is clamped: take(10, "abc")
        // gives "abc".
        if (count < 0) throw new IllegalArgumentException("Requested character count " + count + " is less than zero.");
        return text.substring(0, Math.min(count, text.length()));
    }

    public static String truncate(int count, String text) {
        return take(count, text);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().contains(other);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        // Both sides are lowercased in Locale.ROOT, so the result does not depend on the device's
        // default locale.
        return ignoreCase ? text.toString().toLowerCase(java.util.Locale.ROOT).contains(other.toString().toLowerCase(java.util.Locale.ROOT))
                : text.toString().contains(other);
    }

    /** The part after the first delimiter, or the whole text without one. */
    public static String substringAfter(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        // "a=b=c" with '=' gives "b=c"; only the first delimiter counts.
        return index < 0 ? text : text.substring(index + 1);
    }

    public static boolean startsWith(String text, char prefix) {
        // Empty text gives false instead of failing in charAt.
        return text.length() > 0 && text.charAt(0) == prefix;
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // regionMatches gives false when the prefix is longer than the text, rather than throwing.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix) {
        return text.endsWith(suffix);
    }

    public static int indexOf(CharSequence text, char c, int from) {
        return text.toString().indexOf(c, from);
    }

    public static int lastDotIndex(String text) {
        return text.lastIndexOf('.');
    }

    /** The part before the first delimiter, or the whole text without one. */
    public static String substringBefore(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        return index < 0 ? text : text.substring(0, index);
    }

    public static String removeSurrounding(String text, String prefix, String suffix) {
        // The length check keeps prefix and suffix from overlapping: "aba" with "ab" and "ba" is 3
        // characters, less than 4, so it is returned unchanged.
        if (text.length() >= prefix.length() + suffix.length() && text.startsWith(prefix) && text.endsWith(suffix)) {
            return text.substring(prefix.length(), text.length() - suffix.length());
        }
        return text;
    }

    /** Splits at any of the delimiters, keeping empty parts (Kotlin split). */
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char delimiter : delimiters) {
                if (text.charAt(i) == delimiter) {
                    parts.add(text.subSequence(start, i).toString());
                    start = i + 1;
                    // Stops at the first matching delimiter, so each character ends at most one
                    // part.
                    break;
                }
            }
        }
        // The last part is always added, so "a,,b" gives ["a", "", "b"], "a," gives ["a", ""] and
        // empty text gives [""].
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    /** Splits at each occurrence of the delimiter text, keeping empty parts (Kotlin split). */
    public static List<String> split(CharSequence text, String delimiter) {
        List<String> parts = new ArrayList<>();
        String whole = text.toString();
        int start = 0;
        // An empty delimiter fails the loop test at once, so the whole text comes back as one
        // part; "a--b--" with "--" gives ["a", "b", ""].
        for (int at = whole.indexOf(delimiter); at >= 0 && !delimiter.isEmpty(); at = whole.indexOf(delimiter, start)) {
            parts.add(whole.substring(start, at));
            start = at + delimiter.length();
        }
        parts.add(whole.substring(start));
        return parts;
    }
}
