/*
 * Kind 3 maps each item of a sequence with transform (kotlin TransformingSequence); kind 2 gives
 * the items sorted with transform as a Comparator (kotlin sortedWith).
 */
package unnamed;

import java.util.Iterator;

public final class MappedSequence implements ItemSequence {
    public final ItemSequence sequence;
    public final Object transform;
    public final byte kind;

    public MappedSequence(ItemSequence sequence, Object transform, byte kind) {
        this.sequence = sequence;
        this.transform = transform;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        if (kind == 2) {
            java.util.List sorted = CollectionUtils.toList(sequence);
            sorted.sort((java.util.Comparator) transform);
            return sorted.iterator();
        }
        Iterator source = sequence.iterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                return ((CallbackFunction) transform).invoke(source.next());
            }
        };
    }
}
