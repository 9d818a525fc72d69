/*
 * Cached ColorStateList of ResourceColorLoader with the configuration and theme hash it was
 * inflated for.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ColorStateListCacheEntry {
    public final ColorStateList a;
    public final Configuration b;
    public final int c;

    public ColorStateListCacheEntry(ColorStateList list, Configuration configuration, Resources.Theme theme) {
        a = list;
        b = configuration;
        c = theme == null ? 0 : theme.hashCode();
    }
}
