/*
 * Walks a NumberProgression; hasNextValue tells whether nextInt has a value left.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Yields first, first + step and so on, and ends when a value equals finalElement rather than when
 * it passes it.
 */
public final class ProgressionIterator extends NumberIterator {
    public final int step;
    public final int finalElement;
    public boolean hasNextValue;
    public int nextValue;

    public ProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // Empty when the range runs against step: first 5, last 1 and step 1 yield nothing.
        this.hasNextValue = step > 0 ? first <= last : first >= last;
        this.nextValue = this.hasNextValue ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public int nextInt() {
        int value = nextValue;
        // With first 1, last 7 and step 3 this yields 1, 4 and 7, then throws.
        if (value == finalElement) {
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            hasNextValue = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
