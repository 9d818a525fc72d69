/*
 * Loads drawables and answers tint lists through its hooks (ResourceManagerInternal); color
 * filters are cached by color and mode.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class DrawableManager {
    /**
     * Shared by all instances and touched only inside the synchronized static method below.
     */
    private static final HashMap<String, PorterDuffColorFilter> FILTERS = new HashMap<>();

    public DrawableTintHelper hooks;

    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public ColorStateList getTintList(Context context, int resId) {
        // Read once into a local, so the null check and the call use the same hooks; with no hooks
        // there is no tint list.
        DrawableTintHelper current = hooks;
        return current != null ? current.getTintList(context, resId) : null;
    }

    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        // The key joins color and mode, e.g. color -1 with SRC_IN gives "-1:SRC_IN", so equal
        // pairs share one cached filter.
        String key = color + ":" + mode;
        PorterDuffColorFilter filter = FILTERS.get(key);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            FILTERS.put(key, filter);
        }
        return filter;
    }
}
