/*
 * Lets an implementer receive an output callback; getSize returns null unless an implementer
 * overrides it.
 */
package unnamed;

import android.util.Size;

public interface SurfaceSizeListener {
    void setOutputCallback(OutputCallback callback);
    default Size getSize() {
        return null;
    }
}
