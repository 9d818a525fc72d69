/*
 * Maps the negative local ids of offline orders, shifts, reservations... to the server ids the
 * identities table recorded once they synchronized (also a key class of the encoder registry).
 */
package unnamed;

public class OrderSyncUtils {
    /** Body fields that hold a local id, with the identity kind that maps it to a server id. */
    public static final String[][] ID_FIELDS = {
        {"order_id", "orders"}, {"order_line_id", "order_lines"}, {"line_id", "order_lines"},
        {"register_shift_id", "register_shifts"}, {"shift_id", "register_shifts"}, {"reservation_id", "reservations"},
        {"seasonal_price_id", "seasonalPrices"}, {"promotion_id", "promotions"}, {"member_card_account_id", "member_card_accounts"}};

    /** The server id recorded for a negative local id of that kind, or the id unchanged. */
    public static String resolve(org.json.JSONObject identities, String kind, Object localId) {
        String id = String.valueOf(localId);
        org.json.JSONObject ids = identities.optJSONObject(kind);
        long serverId = ids == null || !id.startsWith("-") ? 0L : ids.optLong(id, 0L);
        return serverId > 0L ? String.valueOf(serverId) : id;
    }

    /**
     * Replaces, through the whole body, the negative local ids of the known id fields (and of
     * their "_ids" lists) by their server ids. With strict, a local id still unmapped is refused.
     */
    public static void remapIds(org.json.JSONObject identities, Object value, boolean strict) throws org.json.JSONException {
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray array = (org.json.JSONArray) value;
            for (int i = 0; i < array.length(); i++) remapIds(identities, array.opt(i), strict);
        } else if (value instanceof org.json.JSONObject) {
            org.json.JSONObject object = (org.json.JSONObject) value;
            for (String[] field : ID_FIELDS) {
                if (object.opt(field[0]) instanceof Number) {
                    object.put(field[0], remapId(identities, field[1], object.getLong(field[0]), strict));
                }
                org.json.JSONArray list = object.optJSONArray(field[0] + "s");
                for (int i = 0; list != null && i < list.length(); i++) {
                    if (list.opt(i) instanceof Number) list.put(i, remapId(identities, field[1], list.getLong(i), strict));
                }
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) remapIds(identities, object.opt(keys.next()), strict);
        }
    }

    private static long remapId(org.json.JSONObject identities, String kind, long localId, boolean strict) {
        long mapped = Long.parseLong(resolve(identities, kind, localId));
        if (strict && mapped < 0L) throw new IllegalStateException("A local id has no server id yet");
        return mapped;
    }
}
