/*
 * Renders one entry of a JSON container in canonical form for TokenVerifier.jsonValueToString:
 * kind 0 takes a key of the JSONObject and gives "key":value, kind 1 takes an index of the
 * JSONArray and gives the element.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonEntryFormatter implements CallbackFunction {
    public final Object container;
    public final byte kind;

    public JsonEntryFormatter(Object container, byte kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object entry) {
        if (kind == 0) {
            String key = (String) entry;
            return TokenVerifier.jsonValueToString(key) + ":" + TokenVerifier.jsonValueToString(((JSONObject) container).opt(key));
        }
        return TokenVerifier.jsonValueToString(((JSONArray) container).opt(((Number) entry).intValue()));
    }
}
