/*
 * Read-only set view over a CompactImmutableMap. Membership is answered by a map lookup, while
 * iteration, array copying and size use the supplied AbstractEntryList and the map's entry count.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableMapKeySet extends ImmutableSetBase {
    public final transient CompactImmutableMap map;

    public ImmutableMapKeySet(CompactImmutableMap map, AbstractEntryList entryList) {
        super((byte) 0);
        this.map = map;
        this.entryList = entryList;
    }

    @Override
    public final int copyInto(Object[] objArr) {
        return this.entryList.copyInto(objArr);
    }

    @Override
    public final int copyIntoAlt(Object[] objArr) {
        return this.entryList.copyIntoAlt(objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only when the map's get returns non-null.
        return this.map.get(obj) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.entryList.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.entryCount;
    }

    public final transient AbstractEntryList entryList;
}
