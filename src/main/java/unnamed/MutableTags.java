/*
 * Capture tags that can still be changed.
 */
package unnamed;

import android.util.ArrayMap;

public final class MutableTags {
    public final ArrayMap tags = new ArrayMap();

    public static MutableTags create() {
        return new MutableTags();
    }
}
