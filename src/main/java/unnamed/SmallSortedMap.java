/*
 * The sorted map of a message's extensions: S entries kept in order (read by index with c) and
 * the overflow entries (a).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class SmallSortedMap {
    public final ArrayList<Map.Entry> entries = new ArrayList<>();
    public final TreeMap overflow = new TreeMap();
    public int S;

    public final Map.Entry c(int index) {
        return this.entries.get(index);
    }

    public final Set a() {
        return this.overflow.entrySet();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SmallSortedMap && this.entries.equals(((SmallSortedMap) obj).entries) && this.overflow.equals(((SmallSortedMap) obj).overflow);
    }

    @Override
    public final int hashCode() {
        return this.entries.hashCode() + this.overflow.hashCode();
    }
}
