/*
 * Read-only snapshot of camera options, keyed by ConfigKey in insertion order.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OptionsBundle {
    /**
     * EMPTY wraps a plain LinkedHashMap shared by all its users.
     */
    public static final OptionsBundle EMPTY = new OptionsBundle(new LinkedHashMap());

    public final Map options;

    public OptionsBundle(Map options) {
        this.options = options;
    }

    public static OptionsBundle from(MutableOptions source) {
        // The source is copied before being wrapped, so later changes to the MutableOptions do not
        // show here.
        return new OptionsBundle(Collections.unmodifiableMap(new LinkedHashMap(source.options)));
    }

    public Object retrieveOption(ConfigKey key, Object valueIfMissing) {
        // The containsKey check lets a stored null come back instead of valueIfMissing.
        return options.containsKey(key) ? options.get(key) : valueIfMissing;
    }
}
