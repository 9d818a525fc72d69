/*
 * Holds one shared 640 by 480 Size, created once when the class loads.
 */
package unnamed;

import android.util.Size;

public abstract class PreviewDefaults {
    public static final Size DEFAULT_SIZE;

    static {
        Size size = new Size(640, 480);
        DEFAULT_SIZE = size;
    }
}
