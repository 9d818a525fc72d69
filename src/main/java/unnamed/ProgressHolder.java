/*
 * Collects capture results under a lock until they are flushed; a closed holder takes no more.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ProgressHolder {
    public final Object lock = new Object();
    public boolean closed;
    public final Map pending = new LinkedHashMap();

    /** Hands on what is pending; called with lock held. */
    public abstract void flush();
}
