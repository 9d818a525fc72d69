/*
 * Regex search of the Kotlin standard library (Regex.find) over a java.util.regex.Matcher.
 */
package unnamed;

public class RegexUtils {
    /** The first match of matcher's pattern in input at or after from, or null (kotlin Regex.find). */
    public static RegexMatch findMatch(java.util.regex.Matcher matcher, int from, String input) {
        return matcher.find(from) ? new RegexMatch(matcher, input) : null;
    }
}
