/*
 * Cache key of ResourceColorLoader: one Resources and Theme pair (androidx.core's
 * ResourcesCompat.ColorStateListCacheKey).
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ColorStateListCacheKey {
    public final Resources a;
    public final Resources.Theme b;

    public ColorStateListCacheKey(Resources resources, Resources.Theme theme) {
        a = resources;
        b = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ColorStateListCacheKey)) return false;
        ColorStateListCacheKey key = (ColorStateListCacheKey) other;
        // The Resources must be non-null here, while the theme may be null, and a null theme
        // matches only another null theme.
        return a.equals(key.a) && Objects.equals(b, key.b);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always share a hash.
        return Objects.hash(a, b);
    }
}
