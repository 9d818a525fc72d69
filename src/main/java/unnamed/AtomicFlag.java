/*
 * A flag that can be set once; tryMark tells which caller set it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicFlag {
    public final AtomicBoolean value;

    public AtomicFlag(boolean initial) {
        this.value = new AtomicBoolean(initial);
    }

    public boolean tryMark() {
        return value.compareAndSet(false, true);
    }

    public boolean isMarked() {
        return value.get();
    }
}
