package unnamed;

import java.util.regex.Pattern;

/** A compiled regular expression (Kotlin's Regex): matches tests the whole input. */
public final class IdPattern {
    public final Pattern pattern;

    public IdPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
