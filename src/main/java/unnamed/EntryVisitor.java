/*
 * Visits the entries of a map under a key (no known caller).
 */
package unnamed;

import java.util.Map;

public interface EntryVisitor {
    void visit(MapKey key, Map.Entry entry);
}
