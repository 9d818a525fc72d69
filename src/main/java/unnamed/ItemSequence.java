/*
 * A lazily evaluated sequence of items (kotlin.sequences.Sequence).
 */
package unnamed;

import java.util.Iterator;

public interface ItemSequence extends Iterable {
    @Override
    Iterator iterator();
}
