/* One match of a regex in its input (kotlin.text.MatchResult): the matcher positioned on it. */
package unnamed;

import java.util.regex.Matcher;

public final class RegexMatch {
    public final Matcher matcher;
    public final String input;

    public RegexMatch(Matcher matcher, String input) {
        this.matcher = matcher;
        this.input = input;
    }

    /** All groups, group 0 first; unmatched groups read as "". */
    public MatchGroupList groupValues() {
        return new MatchGroupList(this);
    }
}
