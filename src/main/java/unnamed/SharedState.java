/*
 * Holds objects shared across the process: a per-thread slot, a map whose keys are weakly held,
 * and an object to synchronize on.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class SharedState {
  public static final ThreadLocal threadLocal;
  public static final WeakHashMap weakCache;
  public static final Object lock;

  static {
    threadLocal = new ThreadLocal();
    weakCache = new WeakHashMap<Object, Object>(0);
    lock = new Object();
  }
}
