/*
 * An arithmetic progression of ints from first to last (inclusive) by step (kotlin IntProgression).
 */
package unnamed;

import java.util.Iterator;

public class NumberProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public NumberProgression(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        // For example, (5, 1, 1) is empty, while (5, 1, -1) is not.
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator iterator() {
        // Iteration is left to ProgressionIterator with the same first, last and step.
        return new ProgressionIterator(first, last, step);
    }

    public String toString() {
        // For example, (1, 10, 2) prints "1..10 step 2", and (10, 1, -2) prints "10 downTo 1 step
        // 2", with the step negated.
        return step > 0 ? first + ".." + last + " step " + step : first + " downTo " + last + " step " + -step;
    }
}
