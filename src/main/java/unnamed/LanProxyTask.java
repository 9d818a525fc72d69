/*
 * Two store-side steps of the LAN work, chosen by kind.
 * Kind 0 reads the older store's snapshot.json during the one-time import: top-level values go
 * into the new generation's header, and the arrays under posData stream into "parts" as sections
 * "data.<key path>" (URL-encoded, format 2) with their row counts in counts.
 * Kind 1 checks a main register's answer to a lan-proxy request before it reaches the page: the
 * answer must carry a valid grant of that register, the digest of the request that was sent and
 * that register's signature over the answer.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;
import android.util.JsonReader;
import android.util.JsonToken;

import org.json.JSONObject;

public final class LanProxyTask implements CallbackFunction {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final String generation;
    public final byte kind;

    public LanProxyTask(JSONObject header, LocalPosDatabase database, JSONObject counts, SQLiteStatement statement,
            String generation) {
        this.first = header;
        this.second = database;
        this.third = counts;
        this.fourth = statement;
        this.generation = generation;
        this.kind = 0;
    }

    public LanProxyTask(PosBridgeController controller, JSONObject response, String hostDeviceId, JSONObject packet,
            byte kind) {
        this.first = controller;
        this.second = response;
        this.third = hostDeviceId;
        this.fourth = packet;
        this.generation = null;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            if (kind == 0) {
                JsonReader reader = (JsonReader) obj;
                JSONObject header = (JSONObject) first;
                JSONObject counts = (JSONObject) third;
                SQLiteStatement statement = (SQLiteStatement) fourth;
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (name.equals("posData") && reader.peek() == JsonToken.BEGIN_OBJECT) {
                        header.put(name, LocalPosDatabase.importSnapshotSection(counts, statement, generation, reader, "data"));
                    } else {
                        header.put(name, LocalPosDatabase.readJsonValue(reader));
                    }
                }
                reader.endObject();
                return Unit.INSTANCE;
            }
            LocalPosDatabase database = (LocalPosDatabase) obj;
            JSONObject response = (JSONObject) second;
            String hostDeviceId = (String) third;
            JSONObject packet = (JSONObject) fourth;
            JSONObject grant = PosBridgeController.verifyGrant(database, response.getString("grant"), database.currentClockMillis());
            JSONObject unsigned = new JSONObject(response.toString());
            unsigned.remove("response_signature");
            if (!Objects2.areEqual(grant.getString("device_id"), hostDeviceId)
                    || !Objects2.areEqual(response.optString("request_digest"), TokenVerifier.sha256Hex(TokenVerifier.jsonValueToString(packet)))
                    || !TokenVerifier.verifyRsaSignature("ACME-POS-LAN-RESPONSE\n1\n" + TokenVerifier.jsonValueToString(unsigned),
                            response.getString("response_signature"), grant)) {
                throw new OfflineException("LOCAL_LAN_REPLY_INVALID", "The main POS reply could not be verified.", null, 12);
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
