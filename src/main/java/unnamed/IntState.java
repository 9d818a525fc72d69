/*
 * A volatile int counter, advanced atomically through UPDATER.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class IntState {
    public static final AtomicIntegerFieldUpdater<IntState> UPDATER = AtomicIntegerFieldUpdater.newUpdater(IntState.class, "value");
    public volatile int value;

    public IntState(int value) {
        this.value = value;
    }
}
