/*
 * A measured value and height; refresh redraws after either changes.
 */
package unnamed;

public abstract class MeasuredState {
    public int value;
    public int height;

    public abstract void refresh();
}
