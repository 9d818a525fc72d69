/*
 * Finishes one queued LAN intent using a response JSON, then deletes the intent's row from
 * lan_intents. The first time, it stores a receipt with the response digest and then either
 * applies the pending projection changes or, in table mode, takes in a conflicting order from the
 * response. Outside table mode it also marks the draft slot placed. Checked exceptions leave
 * invoke unwrapped via sneakyThrow.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IntentSyncTask implements Task {
  public final LocalPosDatabase database;
  public final String intentId;
  public final JSONObject digestJson;
  public final JSONObject responseJson;
  public final boolean tableMode;
  public final JSONArray pendingArray;
  public final String intentType;
  public final JSONObject payload;

  public IntentSyncTask(final LocalPosDatabase database, final String intentId, final JSONObject digestJson, final JSONObject responseJson, final boolean tableMode, final JSONArray pendingArray, final String intentType, final JSONObject payload) {
    this.database = database;
    this.intentId = intentId;
    this.digestJson = digestJson;
    this.responseJson = responseJson;
    this.tableMode = tableMode;
    this.pendingArray = pendingArray;
    this.intentType = intentType;
    this.payload = payload;
  }

  @Override
  public final Object invoke() {
    try {
      final String intentId = this.intentId;
      intentId.getClass();
      final LocalPosDatabase database = this.database;
      // An existing receipt means the intent was handled already, so the receipt and the
      // projection or conflict step are skipped, but slot marking and deletion still run.
      final JSONObject lanReceipt = database.getLanReceipt(intentId);
      final boolean tableMode = this.tableMode;
      if (lanReceipt == null) {
        final JSONObject digestJson = this.digestJson;
        final String digest = digestJson.getString("digest");
        digest.getClass();
        database.insertLanReceipt(intentId, digest, this.responseJson);
        final JSONObject responseJson = this.responseJson;
        if (!tableMode) {
          database.applyProjectionChanges("".concat(intentId), pendingArray);
        } else {
          final JSONObject tableConflict = responseJson.optJSONObject("tableConflict");
          if (tableConflict != null) {
            final JSONObject order = tableConflict.optJSONObject("order");
            if (order != null) {
              final JSONObject localOrder = database.getLocalOrder(String.valueOf(order.getLong("id")));
              // PosReadTask runs for the response order only when there is no local copy or the
              // local update_time is not newer. For example, local 100 against response 120
              // proceeds, but local 130 does not.
              if (localOrder == null || localOrder.optLong("update_time") <= order.optLong("update_time")) {
                final Object obj = database.runInTransaction(new PosReadTask(order, database, Long.MAX_VALUE));
                obj.getClass();
                final JSONObject jsonObject = (JSONObject) obj;
              }
            }
          }
        }
      }
      if (!tableMode) {
        final boolean equals = intentType.equals("order");
        final JSONObject payload = this.payload;
        String clientId;
        // An order intent uses its own id as the client id. Other intents take
        // tablePlacement.clientId from the payload, or none if tablePlacement is absent.
        if (equals) {
          clientId = intentId;
        } else {
          final JSONObject tablePlacement = payload.optJSONObject("tablePlacement");
          clientId = null;
          if (tablePlacement != null) {
            final String optString = tablePlacement.optString("clientId");
            clientId = optString;
          }
        }
        // getLong throws when storeId or userId is missing, and that exception propagates out of
        // invoke.
        if (clientId != null) {
          database.markDraftSlotPlaced(payload.getLong("storeId"), payload.getLong("userId"), clientId);
        }
      }
      database.getWritableDatabase().delete("lan_intents", "id=?", new String[]{intentId});
      return Unit.INSTANCE;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions such as JSONException without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
