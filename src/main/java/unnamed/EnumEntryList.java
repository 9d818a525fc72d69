/* The entries of an enum as a read-only list (kotlin.enums.EnumEntries). */
package unnamed;

import java.util.AbstractList;

public final class EnumEntryList extends AbstractList<Object> {
    public final Object[] entries;

    public EnumEntryList(Object[] entries) {
        this.entries = entries;
    }

    @Override
    public Object get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
