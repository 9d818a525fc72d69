/*
 * A sequence over plain values: kind 1 walks an int array (kotlin IntArray.asSequence), kind 3
 * hands out a given iterator (kotlin Iterator.asSequence).
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class AddressIterable implements ItemSequence {
    public final Object source;
    public final byte kind;

    public AddressIterable(Object source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        if (kind != 1) {
            return (Iterator) source;
        }
        int[] values = (int[]) source;
        return new Iterator() {
            int index;

            @Override
            public boolean hasNext() {
                return index < values.length;
            }

            @Override
            public Object next() {
                if (index >= values.length) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                return values[index++];
            }
        };
    }
}
