/*
 * Iterates over an ArrayCollection's parallel keys and values arrays by index, returning entry
 * views, keys or values depending on the mode byte. Each next first calls checkModCount, then
 * advances cursor, records lastIndex and calls refresh.
 */
package unnamed;

import java.util.Iterator;

public final class ArrayElementIterator extends ArrayCollectionBase implements Iterator<Object>, ListIteratorLike {
    public final byte mode;

    public ArrayElementIterator(ArrayCollection arrayCollection, byte b) {
        super(0);
        this.mode = b;
        // expectedModCount is copied from the collection's modCount here for checkModCount, and a
        // lastIndex of -1 marks that no element has been returned yet.
        this.collection = arrayCollection;
        this.lastIndex = -1;
        this.expectedModCount = arrayCollection.modCount;
        refresh();
    }

    // Mode 0 yields entries, mode 1 keys, any other mode values.
    @Override
    public final Object next() {
        byte b = this.mode;
        Object obj = null;
        ArrayCollection arrayCollection;
        switch (b) {
            case (byte) 0:
                checkModCount();
                // With size 2, the first call returns index 0 and leaves cursor 1 and lastIndex 0;
                // the second returns index 1 with cursor 2; a third reaches throwNoSuchElement.
                if (this.cursor < ((ArrayCollection) this.collection).size) {
                    int i = this.cursor;
                    this.cursor = i + 1;
                    this.lastIndex = i;
                    arrayCollection = (ArrayCollection) this.collection;
                    int index = this.lastIndex;
                    // Entries are fresh MapEntryView objects holding the collection and index, not
                    // copies of the key and value.
                    obj = new MapEntryView(arrayCollection, index);
                    refresh();
                } else {
                    ErrorReporter.noSuchElement();
                }
                break;
            case (byte) 1:
                checkModCount();
                if (this.cursor < ((ArrayCollection) this.collection).size) {
                    int i = this.cursor;
                    this.cursor = i + 1;
                    this.lastIndex = i;
                    arrayCollection = (ArrayCollection) this.collection;
                    int index = this.lastIndex;
                    obj = arrayCollection.keys[index];
                    refresh();
                } else {
                    ErrorReporter.noSuchElement();
                }
                break;
            default:
                checkModCount();
                if (this.cursor < ((ArrayCollection) this.collection).size) {
                    int i = this.cursor;
                    this.cursor = i + 1;
                    this.lastIndex = i;
                    arrayCollection = (ArrayCollection) this.collection;
                    int index = this.lastIndex;
                    // Values are read at the same index as keys, since the collection keeps them
                    // in parallel arrays.
                    Object[] values = arrayCollection.values;
                    obj = values[index];
                    refresh();
                } else {
                    ErrorReporter.noSuchElement();
                }
                break;
        }
        return obj;
    }
}
