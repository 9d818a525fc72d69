/*
 * A sequence over an existing array (kind 0), an int array (kind 1, kotlin IntArray.asSequence), a
 * given iterator (kind 3, kotlin Iterator.asSequence) or an iterable (any other kind).
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceSource implements ItemSequence {
    public final Object source;
    public final byte kind;

    public SequenceSource(Object source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        if (kind == 3) {
            return (Iterator) source;
        }
        if (kind == 1) {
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
        return kind == 0 ? Arrays.asList((Object[]) source).iterator() : ((Iterable) source).iterator();
    }
}
