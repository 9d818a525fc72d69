/*
 * Records a local point-of-sale command in an SQLite outbox, or acknowledges it once it has
 * synchronized. The mode byte, set by whichever constructor runs, chooses the path. Enqueueing
 * handles a repeated operation id, checks table placement and an optional base version against the
 * stored order, assigns a sequence, inserts the outbox row, applies the command's projections and
 * marks a draft slot placed. Acknowledging checks server identities and mutation order, stores
 * local-to-server id mappings, hands projections still owned by the operation to an "ack:" id with
 * a new revision, and deletes the outbox row. Both paths share the LocalPosDatabase's meta
 * counters and its outbox, identities and projections tables.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalOperationCommand implements Task {
  /**
   * 0 selects enqueueing and 1 selects acknowledgement; callers pick it only through which
   * constructor they call, since the two differ just in argument order.
   */
  public final byte mode;

    public final String kind;
    public final String operationId;
    public final org.json.JSONObject command;
    public final org.json.JSONArray projections;

    /**
     * Enqueue constructor: database comes before kind, which sets mode 0; command is the full
     * outbox value and projections the changes to apply locally.
     */
    public LocalOperationCommand(LocalPosDatabase database, String kind, String operationId, org.json.JSONObject command, org.json.JSONArray projections) {
        this.mode = (byte) 0;
        this.database = database;
        this.kind = kind;
        this.operationId = operationId;
        this.command = command;
        this.projections = projections;
    }

  public final LocalPosDatabase database;

    /**
     * Acknowledge constructor: kind comes before database, which sets mode 1; command maps section
     * names to objects of local id to server id, and either command or projections may be null.
     */
    public LocalOperationCommand(String kind, LocalPosDatabase database, String operationId, org.json.JSONObject command, org.json.JSONArray projections) {
        this.mode = (byte) 1;
        this.kind = kind;
        this.database = database;
        this.operationId = operationId;
        this.command = command;
        this.projections = projections;
    }

  @Override
    public Object invoke() {
        try {
            Boolean acknowledged = null;
            switch (mode) {
                case 0: {
                    // Enqueue the command in the outbox
                    JSONObject existing = database.getOutboxEntry(kind, operationId);
                    // An existing row with the same kind and id makes enqueueing idempotent: if
                    // its "payload" (orders) or "request" (other kinds) serializes to the same
                    // text as the new command's, the stored entry is returned and nothing is
                    // written; different text is reported as an id already used by another
                    // command.
                    if (existing != null) {
                        JSONObject existingPayload = existing.optJSONObject(kind.equals("order") ? "payload" : "request");
                        String existingText = existingPayload != null ? existingPayload.toString() : null;
                        JSONObject commandPayload = command.optJSONObject(kind.equals("order") ? "payload" : "request");
                        if (Objects2.areEqual(existingText, commandPayload != null ? commandPayload.toString() : null)) {
                            return existing;
                        }
                        ErrorReporter.report("Local operation identity is already used by another command");
                    } else if (database.validateTablePlacement(command)) {
                        // baseVersion is optional: optLong yields -1 when it is absent, and any
                        // negative value skips the version check.
                        long baseVersionValue = command.optLong("baseVersion", -1L);
                        Long baseVersion = baseVersionValue < 0L ? null : baseVersionValue;
                        if (baseVersion != null) {
                            long expectedVersion = baseVersion;
                            // The version check needs an order id from the request path; for
                            // /api/orders/42/lines group 1 is "42", and a negative id such as -7
                            // also matches. Without a request the path becomes empty text, which
                            // matches nothing and skips the check.
                            Pattern pattern = Pattern.compile("^/api/orders/(-?\\d+)");
                            JSONObject request = command.optJSONObject("request");
                            String path;
                            if (request != null) {
                                path = request.optString("path");
                            } else {
                                path = null;
                            }
                            if (path == null) {
                                path = "";
                            }
                            Matcher matcher = pattern.matcher(path);
                            RegexMatch match = RegexUtils.findMatch(matcher, 0, path);
                            String orderId;
                            if (match != null) {
                                orderId = (String) ((MatchGroupList) match.groupValues()).get(1);
                            } else {
                                orderId = null;
                            }
                            if (orderId != null) {
                                JSONObject order = database.getLocalOrder(orderId);
                                // Optimistic concurrency: the stored order's update_time must
                                // equal baseVersion, so with baseVersion 1700 a stored 1705, or a
                                // missing order, rejects the command before anything is written.
                                if (order == null || order.optLong("update_time") != expectedVersion) {
                                    ErrorReporter.report("This bill changed on another register. Open its latest saved copy before retrying.");
                                    return null;
                                }
                            }
                        }
                        // Mutations take their sequence from the nextSequence meta counter,
                        // starting at 1 when it is missing or not a number; other kinds reuse
                        // capturedAt, which optLong turns into 0 when absent, so such a command
                        // fails the range check below.
                        long sequence;
                        if (kind.equals("mutation")) {
                            String nextSequence = database.getMeta("nextSequence");
                            if (nextSequence != null) {
                                Long parsed = NumberParsing.toLongOrNull(nextSequence);
                                if (parsed != null) {
                                    sequence = parsed;
                                } else {
                                    sequence = 1L;
                                }
                            } else {
                                sequence = 1L;
                            }
                        } else {
                            sequence = command.optLong("capturedAt");
                        }
                        // Upper bound is the largest integer a JavaScript number holds exactly
                        if (1L <= sequence && sequence < 9007199254740991L) {
                            // Only mutations consume the counter: with nextSequence 5 the command
                            // is stamped with sequence 5 and the counter becomes 6 before the row
                            // is inserted.
                            if (kind.equals("mutation")) {
                                command.put("sequence", sequence);
                                database.putMeta("nextSequence", String.valueOf(sequence + 1L));
                            }
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("kind", kind);
                            values.put("id", operationId);
                            values.put("sequence", Long.valueOf(sequence));
                            values.put("store_id", Long.valueOf(command.getLong("storeId")));
                            values.put("user_id", Long.valueOf(command.getLong("userId")));
                            values.put("value", command.toString());
                            String lastError = command.optString("lastError");
                            // failed is 1 only when the command already carries a non-blank
                            // lastError.
                            values.put("failed", Integer.valueOf(!StringUtils.isBlank(lastError) ? 1 : 0));
                            // insertOrThrow throws an SQLException where insert would return -1,
                            // for example on a duplicate key, and execute passes that exception
                            // on.
                            writableDatabase.insertOrThrow("outbox", null, values);
                            // Projections are recorded under the plain operation id;
                            // acknowledgement later moves rows still carrying that id to ack:<id>.
                            database.applyProjectionChanges(operationId, projections);
                            // Orders mark the draft slot keyed by their own operation id; other
                            // kinds use tablePlacement.clientId, and no slot is marked without a
                            // tablePlacement object.
                            String clientId = operationId;
                            if (!kind.equals("order")) {
                                JSONObject tablePlacement = command.optJSONObject("tablePlacement");
                                if (tablePlacement != null) {
                                    clientId = tablePlacement.optString("clientId");
                                } else {
                                    clientId = null;
                                }
                            }
                            if (clientId != null) {
                                database.markDraftSlotPlaced(command.getLong("storeId"), command.getLong("userId"), clientId);
                            }
                            return command;
                        }
                        // A sequence outside 1 to 9007199254740990 is reported, and the method
                        // then falls through to return null.
                        ErrorReporter.report("Local operation sequence is invalid");
                    } else {
                        ErrorReporter.report("LOCAL_TABLE_BILL_CHANGED",
                                "The table bill changed while placing items. Your items are still in the cart.",
                                null, 12);
                    }
                    return null;
                }
                default: {
                    // Acknowledge a synchronized command and record its server identities
                    boolean isOrder = kind.equals("order");
                    if (isOrder) {
                        JSONObject activeHeader = database.getActiveHeader();
                        if (activeHeader != null && activeHeader.optInt("localPricingProtocol") == 1) {
                            JSONObject entry = database.getOutboxEntry(kind, operationId);
                            if (entry != null) {
                                JSONObject localOrder = entry.optJSONObject("localOrder");
                                if (localOrder != null) {
                                    long localOrderIdValue = localOrder.optLong("id");
                                    Long localOrderId = localOrderIdValue >= 0L ? null : localOrderIdValue;
                                    if (localOrderId != null) {
                                        long localId = localOrderId;
                                        JSONObject orders;
                                        long serverId;
                                        if (command != null && (orders = command.optJSONObject("orders")) != null) {
                                            serverId = orders.optLong(String.valueOf(localId));
                                        } else {
                                            serverId = 0L;
                                        }
                                        if (serverId <= 0L) {
                                            ErrorReporter.report("A saved order needs its server identity before acknowledgement");
                                            return acknowledged;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Mutations are acknowledged strictly in outbox order: the operation must
                    // match the mutationId of the first entry returned by getOutboxPage(1, kind,
                    // 0).
                    if (kind.equals("mutation")) {
                        JSONObject first = database.getOutboxPage(1, kind, 0).optJSONObject(0);
                        if (!Objects2.areEqual(first != null ? first.optString("mutationId") : null, operationId)) {
                            ErrorReporter.report("Commands must synchronize in sequence");
                            return acknowledged;
                        }
                    }
                    // Every section must be one of the listed identity kinds and every server id
                    // must be positive; the first violation returns null, and mappings already
                    // written for earlier ids stay in place.
                    if (command != null) {
                        Iterator<String> sections = command.keys();
                        while (sections.hasNext()) {
                            String section = sections.next();
                            if (!ListUtils.listOf(new String[]{"orders", "order_lines", "order_versions", "register_shifts",
                                    "reservations", "seasonalPrices", "promotions", "member_card_accounts"})
                                    .contains(section)) {
                                ErrorReporter.report("Failed requirement.");
                                return acknowledged;
                            }
                            JSONObject identities = command.getJSONObject(section);
                            Iterator<String> localIds = identities.keys();
                            while (localIds.hasNext()) {
                                String localId = localIds.next();
                                long serverId = identities.getLong(localId);
                                if (serverId <= 0L) {
                                    ErrorReporter.report("Failed requirement.");
                                    return acknowledged;
                                }
                                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("kind", section);
                                values.put("local_id", localId);
                                values.put("server_id", Long.valueOf(serverId));
                                // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so
                                // acknowledging the same local id again overwrites its earlier
                                // server id instead of failing.
                                writableDatabase.insertWithOnConflict("identities", null, values, 5);
                            }
                        }
                    }
                    if (projections != null) {
                        int length = projections.length();
                        for (int i = 0; i < length; i++) {
                            String[] selectionArgs = new String[2];
                            JSONObject projection = projections.getJSONObject(i);
                            SQLiteDatabase readableDatabase = database.getReadableDatabase();
                            selectionArgs[0] = projection.getString("section");
                            selectionArgs[1] = projection.getString("key");
                            Cursor cursor = readableDatabase.rawQuery("SELECT operation_id FROM projections WHERE section=? AND record_key=?",
                                    selectionArgs);
                            try {
                                // A projection is applied only when no row exists for its section
                                // and key, or when the row still belongs to this operation; a
                                // record since claimed by another operation is left as it is.
                                if (!cursor.moveToFirst() || Objects2.areEqual(cursor.getString(0), operationId)) {
                                    database.applyProjectionChanges("ack:" + operationId, new JSONArray().put(projection));
                                }
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    Closeables.closeFinally(cursor, e);
                                }
                            }
                            cursor.close();
                        }
                    }
                    // projectionRevision counts acknowledgements that reach this point: missing or
                    // unparsable text counts as 0, so the first one stores revision 1.
                    String storedRevision = database.getMeta("projectionRevision");
                    Long parsedRevision;
                    long revision;
                    if (storedRevision != null && (parsedRevision = NumberParsing.toLongOrNull(storedRevision)) != null) {
                        revision = parsedRevision;
                    } else {
                        revision = 0L;
                    }
                    long nextRevision = revision + 1L;
                    database.putMeta("projectionRevision", String.valueOf(nextRevision));
                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("operation_id", "ack:".concat(operationId));
                    values.put("revision", Long.valueOf(nextRevision));
                    // Rows still owned by the plain operation id are handed to ack:<id> and
                    // stamped with the new revision.
                    writableDatabase.update("projections", values, "operation_id=?", new String[]{operationId});
                    // The result is true only when exactly one outbox row with this kind and id
                    // was deleted, so acknowledging a command that is already gone yields false.
                    acknowledged = database.getWritableDatabase().delete("outbox", "kind=? AND id=?", new String[]{kind, operationId}) == 1;
                    return acknowledged;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException leave execute unwrapped, because
            // sneakyThrow's unchecked generic cast lets them through without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
