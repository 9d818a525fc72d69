/*
 * Renders one member of a JSON value for OfflinePosStore.toCanonicalJson: kind 0 an object key
 * with its canonical value ("key":value), kind 1 the canonical array element at an index.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonKeyRenderer implements CallbackFunction {
    public final OfflinePosStore store;
    public final Object value;
    public final byte kind;

    public JsonKeyRenderer(OfflinePosStore store, Object value, byte kind) {
        this.store = store;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        if (kind == 0) {
            String key = (String) obj;
            return JSONObject.quote(key) + ":" + store.toCanonicalJson(((JSONObject) value).opt(key));
        }
        return store.toCanonicalJson(((JSONArray) value).opt(((Integer) obj).intValue()));
    }
}
