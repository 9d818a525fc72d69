/* A compiled pattern that tells whether a whole text matches it (kotlin.text.Regex.matches). */
package unnamed;

import java.util.regex.Pattern;

public final class RegexMatcher {
    public final Pattern pattern;

    public RegexMatcher(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public boolean matches(CharSequence text) {
        return pattern.matcher(text).matches();
    }
}
