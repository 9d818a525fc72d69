/*
 * A key handed to an EntryVisitor (no known caller).
 */
package unnamed;

public class MapKey {
}
