/*
 * The app-wide drawable tint manager (AppCompatDrawableManager): the resource manager that loads
 * and tints drawables, and the default tint mode.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class DrawableTintManager {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    public final DrawableManager resourceManager = new DrawableManager();
}
