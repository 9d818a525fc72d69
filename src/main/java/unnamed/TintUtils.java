/*
 * Applies a TintInfo to a drawable for a drawable state (appcompat ResourceManagerInternal.tintDrawable).
 */
package unnamed;

import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintUtils {
    public static void tintDrawable(Drawable drawable, TintInfo info, int[] state) {
        // With neither a list nor a mode set, any earlier filter is removed.
        if (!info.hasTintList && !info.hasTintMode) {
            drawable.clearColorFilter();
        } else if (info.hasTintList && info.tintList != null) {
            int color = info.tintList.getColorForState(state, 0);
            // Takes the list's color for the given state (0 if nothing matches) and uses the
            // info's mode if set, otherwise DrawableTintManager.DEFAULT_MODE.
            drawable.setColorFilter(new PorterDuffColorFilter(color, info.hasTintMode ? info.tintMode : DrawableTintManager.DEFAULT_MODE));
        } else {
            // Reached when only a mode is set or the list is null; a mode without a color cannot
            // tint, so the filter is cleared.
            drawable.clearColorFilter();
        }
    }
}
