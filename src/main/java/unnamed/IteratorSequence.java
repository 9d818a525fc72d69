/*
 * Wraps a sequence so that only the first iterator call reaches it: the wrapped sequence is
 * swapped for null atomically, and every later call throws IllegalStateException.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** A sequence that can be iterated only once (Kotlin's ConstrainedOnceSequence). */
public final class IteratorSequence implements ItemSequence {
    public final AtomicReference<ItemSequence> sequenceRef;

    public IteratorSequence(ItemSequence sequence) {
        this.sequenceRef = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        // getAndSet lets exactly one of two racing callers take the sequence; the other reads
        // null.
        ItemSequence sequence = sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
