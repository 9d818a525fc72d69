/*
 * Immutable map of capture tags attached to a capture request.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Map;

public final class TagBundle {
    public static final TagBundle EMPTY = new TagBundle(new ArrayMap());

    public final Map tags;

    public TagBundle(Map tags) {
        this.tags = tags;
    }
}
