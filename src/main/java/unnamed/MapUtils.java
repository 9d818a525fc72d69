/*
 * Map builders of the Kotlin standard library (mapOf, mutableMapOf) over ConnectionTask pairs.
 */
package unnamed;

public class MapUtils {
    /** A mutable map of the given pairs, in order (Kotlin mutableMapOf). */
    public static java.util.Map mutableMapOf(ConnectionTask[] pairs) {
        java.util.Map map = new java.util.LinkedHashMap();
        for (ConnectionTask pair : pairs) map.put(pair.first, pair.second);
        return map;
    }

    /** A read-only map of the given pairs, in order (Kotlin mapOf). */
    public static java.util.Map mapOf(ConnectionTask... pairs) {
        return java.util.Collections.unmodifiableMap(mutableMapOf(pairs));
    }
}
