/*
 * What a Matcher2 is asked to match.
 */
package unnamed;

public interface Query {
}
