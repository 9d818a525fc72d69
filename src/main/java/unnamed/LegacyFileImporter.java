/*
 * Reads one file of the older offline store (files/offline-pos-v1) into SQLite during the one-time
 * import. Kind 0: session.json becomes the "session" meta value. Kind 1: orders.json, the queue of
 * offline orders (an array, or an object holding it under "orders"), goes back into the order
 * outbox with the local order placed under data.orders, as enqueueOfflineOrder does.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LegacyFileImporter implements CallbackFunction {
    public final LocalPosDatabase database;
    public final byte kind;

    public LegacyFileImporter(LocalPosDatabase database, byte kind) {
        this.database = database;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        JsonReader reader = (JsonReader) obj;
        try {
            if (kind == 0) {
                Object session = LocalPosDatabase.readJsonValue(reader);
                if (session instanceof JSONObject) {
                    database.putMeta("session", OfflinePosStore.toStorableJson((JSONObject) session));
                }
                return Unit.INSTANCE;
            }
            Object value = LocalPosDatabase.readJsonValue(reader);
            JSONArray orders = value instanceof JSONArray ? (JSONArray) value
                    : value instanceof JSONObject ? ((JSONObject) value).optJSONArray("orders") : null;
            if (orders == null) {
                return Unit.INSTANCE;
            }
            for (int index = 0; index < orders.length(); index++) {
                JSONObject entry = orders.getJSONObject(index);
                JSONObject localOrder = entry.optJSONObject("localOrder");
                JSONArray projection = localOrder == null || !localOrder.has("id") ? null
                        : new JSONArray().put(new JSONObject().put("section", "data.orders")
                                .put("key", localOrder.get("id").toString()).put("value", localOrder));
                database.commitSnapshot("order", entry.getString("clientId"), entry, projection);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
