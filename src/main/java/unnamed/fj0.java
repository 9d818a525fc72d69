/*
 * Shared state of ResourceColorLoader (androidx.core's ResourcesCompat statics in the obfuscated
 * build): a per-thread TypedValue, the ColorStateList cache and its lock.
 */
package unnamed;

import android.util.TypedValue;

import java.util.WeakHashMap;

public abstract class fj0 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap<ej0, Object> b = new WeakHashMap<>(0);
    public static final Object c = new Object();
}
