/*
 * Cache key of ResourceColorLoader: one Resources and Theme pair (androidx.core's
 * ResourcesCompat.ColorStateListCacheKey in the obfuscated build).
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ej0 {
    public final Resources a;
    public final Resources.Theme b;

    public ej0(Resources resources, Resources.Theme theme) {
        a = resources;
        b = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ej0)) return false;
        ej0 key = (ej0) other;
        return a.equals(key.a) && Objects.equals(b, key.b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }
}
