/*
 * Collects what one capture request needs: surfaces, options, template type, callbacks and tags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CaptureRequestBuilder {
    /**
     * A HashSet, so the same surface added twice is kept once and no insertion order is kept.
     */
    public final Set surfaces = new HashSet();
    public MutableOptions options = MutableOptions.create();
    public int templateType = -1;
    public final List callbacks = new ArrayList();
    public final MutableTags mutableTags = MutableTags.create();

    public void addCallback(Object callback) {
        // Duplicates by equals are skipped while insertion order is kept; contains is a linear
        // scan, so adding n callbacks costs O(n²).
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void addCallbacks(List added) {
        for (Object callback : added) {
            addCallback(callback);
        }
    }

    public void addOptions(ObjectHolder holder) {
        // The payload must be an OptionsBundle or this throws ClassCastException; putAll lets the
        // holder's values overwrite keys already present.
        options.options.putAll(((OptionsBundle) holder.payload).options);
    }
}
