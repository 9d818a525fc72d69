/*
 * Extra values handed to a view-model factory (CreationExtras), kept in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBase {
    public final Map map = new LinkedHashMap();
    public final byte kind;

    public MapBase(byte kind) {
        this.kind = kind;
    }
}
