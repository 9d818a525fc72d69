/*
 * Keeps the items of a sequence for which predicate answers sendWhen (kotlin FilteringSequence).
 */
package unnamed;

import java.util.Iterator;

public final class FilteredSequence implements ItemSequence {
    public final ItemSequence sequence;
    public final boolean sendWhen;
    public final CallbackFunction predicate;

    public FilteredSequence(ItemSequence sequence, boolean sendWhen, CallbackFunction predicate) {
        this.sequence = sequence;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return new FilteredIterator(this);
    }
}
