/*
 * An ascending int progression first..last by step (Kotlin IntProgression): until(a, b) is the
 * range a..b-1, step(range, n) keeps its ends and takes every n-th value.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Progression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public Progression(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public static Progression until(int from, int to) {
        return new Progression(from, to - 1, 1);
    }

    public static Progression step(Progression range, int step) {
        if (step <= 0) throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        int last = range.last < range.first ? range.last
                : range.last - Math.floorMod(range.last - range.first, step);
        return new Progression(range.first, last, step);
    }

    public boolean isEmpty() {
        return first > last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            private int next = first;
            private boolean hasNext = first <= last;

            @Override
            public boolean hasNext() {
                return hasNext;
            }

            @Override
            public Integer next() {
                if (!hasNext) throw new NoSuchElementException();
                int value = next;
                if (value == last) hasNext = false;
                else next += step;
                return value;
            }
        };
    }
}
