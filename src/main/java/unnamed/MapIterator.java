/*
 * Fail-fast iterator over an EmptyCheckList, which it reads through keyArray, valueArray, size and
 * modCount. The kind byte chooses what next() returns. The iterator walks indexes 0 to size-1,
 * with -1 in nextIndex marking the end. remove() deletes the last returned key through the source
 * and adjusts the expected modification count.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class MapIterator implements Iterator<Object> {
    public final byte kind;
    public final EmptyCheckList map;
    public final EmptyCheckList source;
    public int expectedModCount;
    public int lastIndex;
    public int nextIndex;

    public MapIterator(EmptyCheckList emptyCheckList, byte b) {
        this.kind = b;
        this.map = emptyCheckList;
        this.source = emptyCheckList;
        this.expectedModCount = emptyCheckList.modCount;
        // An empty source starts out exhausted. A lastIndex of -1 forbids remove until next() has
        // been called.
        this.nextIndex = emptyCheckList.isEmpty() ? -1 : 0;
        this.lastIndex = -1;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.nextIndex >= 0;
    }

    @Override // java.util.Iterator
    public final Object next() {
        // The modification check comes before the end check, so a changed source throws even when
        // no elements remain.
        if (this.source.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (!hasNext()) {
            ErrorReporter.noSuchElement();
            return null;
        }
        int i = this.nextIndex;
        this.lastIndex = i;
        byte b = this.kind;
        EmptyCheckList emptyCheckList = this.map;
        // kind 0 yields keys, 1 entries, anything else values
        Object entryView = b != 0 ? b != 1 ? emptyCheckList.valueArray()[i] : new EntryView(emptyCheckList, i) : emptyCheckList.keyArray()[i];
        int i2 = this.nextIndex + 1;
        // After the last index, nextIndex becomes -1; for example, with size 3, returning index 2
        // ends the iteration.
        this.nextIndex = i2 < this.source.size ? i2 : -1;
        return entryView;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (this.source.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        int i = this.lastIndex;
        if (!(i >= 0)) {
            ErrorReporter.failCheck("no calls to next() since the last call to remove()");
            return;
        }
        // Raising the expected count by 32 before the removal means later calls pass the check
        // only if the removal moves source.modCount by that same step.
        this.expectedModCount += 32;
        EmptyCheckList emptyCheckList = this.source;
        emptyCheckList.remove(emptyCheckList.keyArray()[i]);
        // nextIndex steps back one after the removal; if it was already -1 it becomes -2, which
        // hasNext still treats as the end. Clearing lastIndex forbids a second remove without
        // another next().
        this.nextIndex--;
        this.lastIndex = -1;
    }
}
