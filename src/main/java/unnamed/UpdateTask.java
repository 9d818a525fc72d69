/*
 * A Runnable that carries a target value and height for a MeasuredState. When run, it copies
 * whichever of the two differ into the state, and refresh is called at most once.
 */
package unnamed;

public final class UpdateTask implements Runnable {
    public final MeasuredState target;
    public final int newValue;
    public final int newHeight;

    public UpdateTask(MeasuredState target, int value, int height) {
        this.target = target;
        this.newValue = value;
        this.newHeight = height;
    }

    @Override
    public final void run() {
        MeasuredState state = this.target;
        // For example, with the state at 5/100 and a task of 5/120, only height changes and
        // refresh runs once.
        boolean changed = false;
        if (state.value != this.newValue) {
            state.value = this.newValue;
            changed = true;
        }
        if (state.height != this.newHeight) {
            state.height = this.newHeight;
            changed = true;
        }
        // Refresh only when something actually changed.
        if (changed) {
            state.refresh();
        }
    }
}
