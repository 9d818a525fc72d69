/*
 * Loads a theme-aware ColorStateList through a cache shared in ResourcesCompat, and supplies a main-thread
 * Executor for a Context. loadColorStateList checks the cache under the ResourcesCompat.COLOR_STATE_CACHE_LOCK lock, inflates color
 * XML with ColorStateListInflaterCompat.createFromXml on a miss and caches the result, and otherwise falls back to
 * Resources.getColorStateList. mainExecutor uses MainExecutorCompat.getMainExecutor on API 28 and above and a main-looper
 * Handler wrapper below that.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;
import java.util.concurrent.Executor;

public abstract class ResourceColorLoader {
    public static ColorStateList loadColorStateList(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme resourceTheme = context.getTheme();
        // Cache entries are grouped per Resources and Theme pair, then by resource id.
        ColorStateListCacheKey cacheKey = new ColorStateListCacheKey(resources, resourceTheme);
        Object object = ResourcesCompat.COLOR_STATE_CACHE_LOCK;
        ColorStateList colorStateList = null;
        ColorStateList colorStateList1 = null;
        synchronized (object) {
            SparseArray sparseArray = (SparseArray) ResourcesCompat.COLOR_STATE_CACHE.get(cacheKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateListCacheEntry entry = (ColorStateListCacheEntry) sparseArray.get(id);
                if (entry != null) {
                    // A cached entry is only valid for the same configuration and theme.
                    if (entry.b.equals(resources.getConfiguration())
                            && (resourceTheme == null && entry.c == 0
                                    || resourceTheme != null && entry.c == resourceTheme.hashCode())) {
                        colorStateList = entry.a;
                    } else {
                        sparseArray.remove(id);
                    }
                }
            }
        }
        if (colorStateList != null) {
            return colorStateList;
        } else {
            ThreadLocal threadLocal = ResourcesCompat.TYPED_VALUE;
            // Each thread reuses its own TypedValue, so concurrent callers never share one.
            TypedValue typedValue = (TypedValue) threadLocal.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                threadLocal.set(typedValue);
            }
            resources.getValue(id, typedValue, true);
            int value = typedValue.type;
            // Plain color values are left to the framework.
            if (value < 28 || value > 31) {
                XmlResourceParser xmlResourceParser = resources.getXml(id);
                try {
                    // Inflation runs outside the lock, so two threads may both inflate and store
                    // the same id.
                    colorStateList1 = ColorStateListInflaterCompat.createFromXml(resources, xmlResourceParser, resourceTheme);
                } catch (Exception e) {
                    // On failure colorStateList1 stays null, nothing is cached, and the framework
                    // call below supplies the result.
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            if (colorStateList1 != null) {
                synchronized (object) {
                    WeakHashMap cache = ResourcesCompat.COLOR_STATE_CACHE;
                    SparseArray sparseArray = (SparseArray) cache.get(cacheKey);
                    if (sparseArray == null) {
                        sparseArray = new SparseArray<>();
                        cache.put(cacheKey, sparseArray);
                    }
                    // The entry keeps the configuration and theme, which the validity check above
                    // compares on later lookups.
                    sparseArray.append(id, new ColorStateListCacheEntry(colorStateList1, cacheKey.a.getConfiguration(), resourceTheme));
                }
                return colorStateList1;
            }
            return resources.getColorStateList(id, resourceTheme);
        }
    }

    public static Executor mainExecutor(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return MainExecutorCompat.getMainExecutor(context);
        }
        final Handler handler = new Handler(context.getMainLooper());
        // Below API 28, runnables given to this executor go through a Handler bound to the main
        // looper.
        return new HandlerExecutor(handler, (byte) 0);
    }
}
