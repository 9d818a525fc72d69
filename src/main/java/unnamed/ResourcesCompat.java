/*
 * Shared state of ResourceColorLoader (androidx.core's ResourcesCompat statics): a per-thread
 * TypedValue, the ColorStateList cache and its lock.
 */
package unnamed;

import android.util.TypedValue;

import java.util.WeakHashMap;

public abstract class ResourcesCompat {
    public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
    public static final WeakHashMap<ColorStateListCacheKey, Object> COLOR_STATE_CACHE = new WeakHashMap<>(0);
    public static final Object COLOR_STATE_CACHE_LOCK = new Object();
}
