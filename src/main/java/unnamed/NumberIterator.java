/*
 * An iterator over ints that hands them out unboxed through nextInt (kotlin IntIterator).
 */
package unnamed;

import java.util.Iterator;

public abstract class NumberIterator implements Iterator {
    public abstract int nextInt();

    @Override
    public final Object next() {
        return nextInt();
    }
}
