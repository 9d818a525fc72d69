/*
 * Camera options that can still be changed.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableOptions {
    public final Map options = new LinkedHashMap();

    public static MutableOptions create() {
        return new MutableOptions();
    }

    /**
     * Entries are copied into a new map, so later insertOption calls change only the copy and not
     * the source bundle; the values themselves are shared.
     */
    public static MutableOptions copyOf(OptionsBundle source) {
        MutableOptions copy = new MutableOptions();
        copy.options.putAll(source.options);
        return copy;
    }

    /**
     * A key already present gets its value replaced but keeps its first position in the
     * LinkedHashMap.
     */
    public void insertOption(ConfigKey key, Object value) {
        options.put(key, value);
    }
}
