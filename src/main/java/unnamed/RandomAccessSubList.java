/*
 * AbstractSubList marked with RandomAccess; everything else comes from the superclass constructor
 * arguments.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessSubList extends AbstractSubList implements RandomAccess {
    public RandomAccessSubList(EmptyCollection emptyCollection, Object obj, List list, AbstractSubList abstractSubList) {
        super(emptyCollection, obj, list, abstractSubList);
    }
}
