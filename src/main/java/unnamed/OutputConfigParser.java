/*
 * Reads the output configurations of a session.
 */
package unnamed;

public interface OutputConfigParser {
}
