/*
 * Tracks the callbacks of the calls still running (values: callback → whether it auto-resolves).
 * Kind 7 is the listener that forgets one callback when its task completes.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ResultHolder implements Runnable {
    public final Map values;
    public final ResultHolder parent;
    public final TaskCompletionSource callback;
    public final byte kind;

    public ResultHolder() {
        this.values = Collections.synchronizedMap(new WeakHashMap());
        this.parent = null;
        this.callback = null;
        this.kind = 0;
    }

    public ResultHolder(ResultHolder parent, TaskCompletionSource callback, byte kind) {
        this.values = null;
        this.parent = parent;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 7) {
            this.parent.values.remove(this.callback);
        }
    }
}
