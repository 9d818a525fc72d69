/*
 * Keeps a point-of-sale register working offline by holding its data in one SQLite database:
 * snapshot generations split into numbered parts, a command outbox, locally applied projection
 * changes, local orders, server id mappings and small meta values. Snapshot sections are imported
 * part by part and published through the meta key "active". buildOfflineSnapshot reads them back,
 * overlays the projections and appends open local orders. Projection changes for "data.orders"
 * also rewrite local_orders, and every order query applies orderFilter. Multi-step writes go
 * through runInTransaction with block objects, and meta keys such as "active",
 * "projectionRevision" and "clock-high-water" are state that many methods share.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.util.JsonReader;
import android.util.JsonToken;

import com.zenretix.bridge.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the database file at schema version 2; onCreate builds the full schema, while onUpgrade
 * adds only the LAN tables to databases created at version 1.
 */
public final class LocalPosDatabase extends SQLiteOpenHelper {
  public static final int ZERO_FLAG = 0;
  // Hides server copies of orders that still have a local row under their local id.
  public final String orderFilter;

  public LocalPosDatabase(MainActivity activity) {
    super(activity, "local-pos-v1.sqlite", null, 2);
    // Write-ahead logging lets readers keep going while a transaction from runInTransaction
    // writes; it is set in the constructor so it applies before the first open.
    setWriteAheadLoggingEnabled(true);
    // A row is hidden when its id equals the text of a server_id whose identity has a different
    // local_id that still has a row. Example: identity ('orders','tmp-7',42) plus a 'tmp-7' row
    // hides row '42'; once 'tmp-7' is deleted, '42' shows again.
    orderFilter =
      "id NOT IN (SELECT CAST(server_id AS TEXT) FROM identities WHERE kind='orders' AND local_id<>CAST(server_id AS TEXT) AND local_id IN (SELECT id FROM local_orders))";
  }

  /**
   * AtomicFile.openRead recovers from a leftover backup before opening, so an interrupted save is
   * read from its consistent copy; the consumer must read exactly one top-level value.
   */
  public static void readSavedRegister(File file, CallbackFunction consumer) throws IOException {
    FileInputStream stream = new AtomicFile(file).openRead();
    try (BufferedReader buffered = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8), 8192);
         JsonReader reader = new JsonReader(buffered)) {
      consumer.invoke(reader);
      // Anything after the consumer's value means the file holds more than one document, so it is
      // rejected rather than ignored.
      if (reader.peek() != JsonToken.END_DOCUMENT) {
        throw new IllegalArgumentException("Invalid saved register data");
      }
    }
  }

  /**
   * Converts the next value into an org.json tree recursively; on return the reader sits just
   * after that value, so callers can loop over siblings.
   */
  public static Object readJsonValue(JsonReader reader) throws IOException, JSONException {
    JsonToken token = reader.peek();
    if (token != null) {
      switch (token) {
        case BEGIN_ARRAY: {
          JSONArray array = new JSONArray();
          reader.beginArray();
          while (reader.hasNext()) {
            array.put(readJsonValue(reader));
          }
          reader.endArray();
          return array;
        }
        case BEGIN_OBJECT: {
          JSONObject object = new JSONObject();
          reader.beginObject();
          while (reader.hasNext()) {
            object.put(reader.nextName(), readJsonValue(reader));
          }
          reader.endObject();
          return object;
        }
        case STRING:
          return reader.nextString();
        case BOOLEAN:
          return reader.nextBoolean();
        case NUMBER: {
          // Numbers are read as text so that integers keep full long precision: "12" becomes Long
          // 12, while "12.5" or "1e3" fails parseLong and becomes a Double.
          String text = reader.nextString();
          Long whole = parseLongOrNull(text);
          if (whole != null) {
            return whole;
          }
          return Double.parseDouble(text);
        }
        case NULL:
          reader.nextNull();
          // JSONObject.NULL is used instead of null because putting a Java null into a JSONObject
          // removes the key rather than storing a null.
          return JSONObject.NULL;
        default:
          break;
      }
    }
    // Tokens that start no value, such as END_DOCUMENT or END_OBJECT, reach this call.
    ErrorReporter.failCheck("Invalid saved register value");
    return null;
  }

  /**
   * Accepts only unpaid orders untouched by inventory: status among the four open states, kitchen
   * not cancelled, paid_total exactly 0, and inventory_deducted neither true nor nonzero. A
   * missing paid_total reads -1 and fails. Unlike findOpenDineInOrders, partially_paid is not
   * accepted. table_ids may be absent, but if present it must hold only this table: [5] passes for
   * table 5, while [5,6] fails.
   */
  public static boolean isOpenOrderForTable(JSONObject order, long tableId) {
    JSONArray tableIds = order.optJSONArray("table_ids");
    return Arrays.asList("open", "confirmed", "preparing", "ready").contains(order.optString("status"))
      && !"cancelled".equals(order.optString("kitchen_status"))
      && order.optDouble("paid_total", -1.0) == 0.0 && !order.optBoolean("inventory_deducted")
      && order.optInt("inventory_deducted") == 0 && order.optLong("table_id") == tableId
      && (tableIds == null || tableIds.length() == 1 && tableIds.optLong(0) == tableId);
  }

  public static boolean savedFileExists(File file) {
    // Checks both the base name and the ".bak" name that AtomicFile uses for its backup, so a file
    // caught mid-write still counts as saved.
    return file.isFile() || new File(file.getPath() + ".bak").isFile();
  }

  // Arrays are written row by row into the statement; objects recurse with URL-encoded key paths.
  public static final Object importSnapshotSection(JSONObject counts, SQLiteStatement statement, String generation,
      JsonReader reader, String section) throws IOException, JSONException {
    // Scalars are returned so the caller keeps them in the enclosing object. Arrays return null so
    // the caller leaves them out, because their rows go into the statement's table and their count
    // goes into counts.
    JsonToken token = reader.peek();
    if (token != JsonToken.BEGIN_ARRAY) {
      if (token != JsonToken.BEGIN_OBJECT) {
        return readJsonValue(reader);
      }
      JSONObject object = new JSONObject();
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        // URLEncoder turns a space into '+', which becomes %20, and leaves dots alone, so they are
        // rewritten to %2E. Example: key "a.b c" under section "data" gives section
        // "data.a%2Eb%20c", which keeps the dot as the only path separator.
        String encoded = URLEncoder.encode(name, "UTF-8");
        Object value = importSnapshotSection(counts, statement, generation, reader,
          section + "." + encoded.replace("+", "%20").replace(".", "%2E"));
        // value is null only for nested arrays, whose rows were already inserted.
        if (value != null) {
          object.put(name, value);
        }
      }
      reader.endObject();
      return object;
    }
    reader.beginArray();
    int position = 0;
    while (reader.hasNext()) {
      Object value = readJsonValue(reader);
      // The same compiled statement is reused for every row, so bindings are cleared each time; it
      // must take generation, section, position and value in this order.
      statement.clearBindings();
      statement.bindString(1, generation);
      statement.bindString(2, section);
      statement.bindLong(3, position);
      // Each row is wrapped as {"v": value} so that scalars and JSON null stay valid JSON text;
      // getSnapshotPart and getProjections unwrap "v".
      statement.bindString(4, new JSONObject().put("v", value).toString());
      statement.executeInsert();
      position++;
    }
    reader.endArray();
    // Records the row count per section, which is 0 for an empty array; buildOfflineSnapshot later
    // pages by this count.
    counts.put(section, position);
    return null;
  }

  public final JSONObject getLanIntent() throws JSONException {
    // Without ORDER BY this returns the value of an arbitrary single row, or null when the table
    // is empty.
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM lan_intents LIMIT 1", null)) {
      return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
    }
  }

  public final JSONObject getLanReceipt(String id) throws JSONException {
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM lan_receipts WHERE id=?", new String[]{id})) {
      return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
    }
  }

  /**
   * Joins the published generation's header with its expected per-section counts; with no "active"
   * meta it returns available=false instead of failing.
   */
  public final JSONObject getActiveSnapshot() throws IOException, JSONException {
    String generation = getMeta("active");
    if (generation == null) {
      return new JSONObject().put("available", false);
    }
    JSONObject snapshot;
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT header,expected FROM snapshots WHERE id=?", new String[]{generation})) {
      // An active id with no snapshots row breaks the publishing invariant, so it raises instead
      // of returning partial data.
      if (!cursor.moveToFirst()) {
        throw new IllegalArgumentException("Failed requirement.");
      }
      snapshot = new JSONObject()
        .put("header", new JSONObject(cursor.getString(0)))
        .put("sections", new JSONObject(cursor.getString(1)));
    }
    return snapshot.put("available", true).put("generation", generation);
  }

  /**
   * Groups the mappings by kind, then local id to server id, e.g. {"orders":{"tmp-7":42}}; the
   * primary key (kind,local_id) rules out duplicate local ids within a kind.
   */
  public final JSONObject getIdentities() throws JSONException {
    JSONObject identities = new JSONObject();
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT kind,local_id,server_id FROM identities", null)) {
      while (cursor.moveToNext()) {
        JSONObject byKind = identities.optJSONObject(cursor.getString(0));
        if (byKind == null) {
          byKind = new JSONObject();
          identities.put(cursor.getString(0), byKind);
        }
        byKind.put(cursor.getString(1), cursor.getLong(2));
      }
    }
    return identities;
  }

  /**
   * Marks the stored draft slot placed only when clientId, storeId and userId all match; a
   * mismatched or absent slot is left unchanged.
   */
  public final void markDraftSlotPlaced(long storeId, long userId, String clientId) throws IOException, JSONException {
    String stored = getMeta("draft-slot");
    if (stored != null) {
      JSONObject slot = new JSONObject(stored);
      if (slot.optString("clientId").equals(clientId) && slot.optLong("storeId") == storeId
          && slot.optLong("userId") == userId) {
        slot.put("state", "placed");
        putMeta("draft-slot", slot.toString());
      }
    }
  }

  public final JSONObject getLocalOrder(String id) throws JSONException {
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM local_orders WHERE id=?", new String[]{id})) {
      return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
    }
  }

  /**
   * Pages visible orders newest first. limit is clamped to 1..100 and a negative offset to 0, so a
   * limit of 0 still returns one row.
   */
  public final JSONArray getLocalOrders(int offset, int limit, boolean openOnly) throws JSONException {
    JSONArray result = new JSONArray();
    // With openOnly, every unfinished order is kept. Paid, completed or cancelled orders appear
    // only if they are among the 200 newest visible orders, and open orders count toward that 200
    // too.
    String query = openOnly
      ? "SELECT value FROM local_orders WHERE " + orderFilter
        + " AND (status NOT IN ('paid','completed','cancelled') OR id IN (SELECT id FROM local_orders WHERE "
        + orderFilter + " ORDER BY created_at DESC LIMIT 200)) ORDER BY created_at DESC LIMIT ? OFFSET ?"
      : "SELECT value FROM local_orders WHERE " + orderFilter + " ORDER BY created_at DESC LIMIT ? OFFSET ?";
    try (Cursor cursor = getReadableDatabase()
        .rawQuery(query, new String[]{String.valueOf(Math.max(1, Math.min(limit, 100))), String.valueOf(Math.max(0, offset))})) {
      while (cursor.moveToNext()) {
        result.put(new JSONObject(cursor.getString(0)));
      }
    }
    return result;
  }

  /**
   * Reads up to limit rows (clamped to 1..100) from the active generation, starting at the first
   * stored position at or after the given one, so gaps in positions are skipped rather than
   * returned as missing.
   */
  public final JSONObject getSnapshotPart(int position, String section, int limit) throws IOException, JSONException {
    String generation = getMeta("active");
    if (generation == null) {
      // Reports the missing download and returns null; buildOfflineSnapshot calls this only after
      // getActiveSnapshot has confirmed a generation exists.
      ErrorReporter.report("OFFLINE_SNAPSHOT_MISSING", "Download this outlet once before operating locally.", null, 12);
      return null;
    }
    JSONArray rows = new JSONArray();
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT value FROM parts WHERE generation=? AND section=? AND position>=? ORDER BY position LIMIT ?",
          new String[]{generation, section, String.valueOf(Math.max(0, position)), String.valueOf(Math.max(1, Math.min(limit, 100)))})) {
      while (cursor.moveToNext()) {
        // Unwraps the {"v": ...} envelope written at import time.
        rows.put(new JSONObject(cursor.getString(0)).get("v"));
      }
    }
    return new JSONObject().put("generation", generation).put("rows", rows);
  }

  /**
   * Pages projections sorted by section, then key, so that consecutive pages are stable. Order
   * rows are left out because buildOfflineSnapshot takes orders from local_orders.
   */
  public final JSONArray getProjections(int offset, int limit) throws JSONException {
    JSONArray result = new JSONArray();
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT section,record_key,value FROM projections WHERE section<>'data.orders' ORDER BY section,record_key LIMIT ? OFFSET ?",
          new String[]{String.valueOf(Math.max(1, Math.min(limit, 100))), String.valueOf(Math.max(0, offset))})) {
      while (cursor.moveToNext()) {
        result.put(new JSONObject().put("section", cursor.getString(0)).put("key", cursor.getString(1))
          .put("value", new JSONObject(cursor.getString(2)).get("v")));
      }
    }
    return result;
  }

  public final void putMeta(String key, String value) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("key", key);
    values.put("value", value);
    // REPLACE on the primary key makes this an upsert: a second call with the same key overwrites
    // the value.
    database.insertWithOnConflict("meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public final void deleteMeta(String key) {
    getWritableDatabase().delete("meta", "key=?", new String[]{key});
  }

  /**
   * Sets failed to 1 when lastError is non-blank, which is what countOutbox(kind, true) counts; a
   * missing lastError reads "" and clears the flag.
   */
  public final void updateOutboxCommand(String kind, String id, JSONObject command) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("value", command.toString());
    values.put("failed", Integer.valueOf(!isBlank(command.optString("lastError")) ? 1 : 0));
    // Exactly one row must change; zero means no command with this kind and id was queued, which
    // is reported.
    if (database.update("outbox", values, "kind=? AND id=?", new String[]{kind, id}) == 1) {
      return;
    }
    ErrorReporter.failCheck("Local command is missing");
  }

  public final void insertLanReceipt(String id, String digest, JSONObject value) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("id", id);
    values.put("digest", digest);
    values.put("value", value.toString());
    // insertOrThrow raises when a receipt with this id already exists, so each receipt id is
    // written once.
    database.insertOrThrow("lan_receipts", null, values);
  }

  /**
   * Stamps a batch with one new revision and upserts each change into projections keyed by
   * (section, key), so a later change to the same record replaces the earlier one.
   */
  public final void applyProjectionChanges(String operationId, JSONArray changes) throws IOException, JSONException {
    if (changes == null) {
      return;
    }
    // An oversized batch is reported and skipped before the revision moves.
    if (changes.length() > 2000) {
      ErrorReporter.failCheck("Too many local changes in one command");
      return;
    }
    String stored = getMeta("projectionRevision");
    Long parsed = stored != null ? parseLongOrNull(stored) : null;
    // A missing or non-numeric stored revision counts as 0, so the first batch gets revision 1.
    long revision = (parsed != null ? parsed : 0L) + 1L;
    // The revision advances before any change is applied, so it counts batches rather than
    // successful writes.
    putMeta("projectionRevision", String.valueOf(revision));
    int length = changes.length();
    for (int position = 0; position < length; position++) {
      JSONObject change = changes.getJSONObject(position);
      String section = change.getString("section");
      // Every change outside the order rows also advances the catalog revision.
      if (!section.equals("data.orders")) {
        putMeta("catalogProjectionRevision", String.valueOf(revision));
      }
      // Sections must be "data." or "views." followed by one identifier that starts with a letter,
      // e.g. "views.menu_2"; "data.a.b" fails. The first failing change ends the loop, and earlier
      // changes stay written.
      Pattern pattern = Pattern.compile("(?:data|views)\\.[A-Za-z][A-Za-z0-9_]*");
      if (!pattern.matcher(section).matches()) {
        ErrorReporter.failCheck("Invalid local projection section");
        return;
      }
      SQLiteDatabase database = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("section", section);
      values.put("record_key", change.getString("key"));
      values.put("operation_id", operationId);
      values.put("revision", Long.valueOf(revision));
      // Uses the same {"v": ...} envelope as snapshot parts, so buildOfflineSnapshot can read both
      // the same way.
      values.put("value", new JSONObject().put("v", change.get("value")).toString());
      database.insertWithOnConflict("projections", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      // Order changes are mirrored into local_orders: an object value upserts the order, while a
      // null or non-object value deletes the row with that key.
      if (section.equals("data.orders")) {
        JSONObject order = change.optJSONObject("value");
        if (order != null) {
          upsertLocalOrder(order);
        } else {
          getWritableDatabase().delete("local_orders", "id=?", new String[]{change.getString("key")});
        }
      }
    }
  }

  /**
   * Totals visible orders created in [startTime, endTime) from each order's JSON.
   * cash_other_income, cash_other_expenses and payments are always zero or empty here.
   */
  public final JSONObject summarizeLocalOrders(long startTime, long endTime, long staffId) throws JSONException {
    JSONObject summary = new JSONObject().put("summary_version", 2).put("local_only", true).put("start_time", startTime)
      .put("end_time", endTime).put("cash_other_income", 0).put("cash_other_expenses", 0);
    int orderCount = 0;
    int closedCount = 0;
    int cancelledCount = 0;
    double orderedTotal = 0.0;
    double openTotal = 0.0;
    double collectedTotal = 0.0;
    double cashRevenue = 0.0;
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT value FROM local_orders WHERE " + orderFilter + " AND created_at>=? AND created_at<? ORDER BY created_at",
          new String[]{String.valueOf(startTime), String.valueOf(endTime)})) {
      while (cursor.moveToNext()) {
        JSONObject order = new JSONObject(cursor.getString(0));
        // With a positive staffId, an order counts when assigned_staff_id matches, falling back to
        // created_by. An order with neither field counts, because the final fallback is staffId
        // itself.
        if (staffId > 0L && order.optLong("assigned_staff_id", order.optLong("created_by", staffId)) != staffId) {
          continue;
        }
        orderCount++;
        // Cancelled orders count in order_count but add nothing to any total.
        if ("cancelled".equals(order.optString("status"))) {
          cancelledCount++;
          continue;
        }
        double grandTotal = order.optDouble("grand_total", 0.0);
        orderedTotal += grandTotal;
        collectedTotal += order.optDouble("paid_total", 0.0);
        // completed is treated like paid. Other statuses add to openTotal, so closed_total is
        // ordered_total minus openTotal: a paid 50 and an open 30 give ordered 80, open 30, closed
        // 50.
        if (Arrays.asList("paid", "completed").contains(order.optString("status"))) {
          closedCount++;
        } else {
          openTotal += grandTotal;
        }
        JSONArray payments = order.optJSONArray("payments");
        if (payments == null) {
          payments = new JSONArray();
        }
        int length = payments.length();
        for (int index = 0; index < length; index++) {
          JSONObject payment = payments.getJSONObject(index);
          if ("paid".equals(payment.optString("status"))
              && "cash".equals(payment.optString("payment_method_type", payment.optString("method_key")))) {
            cashRevenue += payment.optDouble("amount", 0.0);
          }
        }
        for (String key : Arrays.asList("subtotal", "discount_total", "tax_total", "fee_total",
            "tip_total", "rounding_adjustment", "cogs_total")) {
          // These sums live in the summary object, starting from 0; each key appears only if at
          // least one non-cancelled order was counted.
          summary.put(key, summary.optDouble(key, 0.0) + order.optDouble(key, 0.0));
        }
      }
    }
    // open_order_count is derived: 10 orders with 6 closed and 1 cancelled gives 3.
    return summary.put("order_count", orderCount).put("closed_order_count", closedCount)
      .put("cancelled_order_count", cancelledCount)
      .put("open_order_count", orderCount - closedCount - cancelledCount).put("ordered_total", orderedTotal)
      .put("closed_total", orderedTotal - openTotal).put("open_order_total", openTotal)
      .put("collected_total", collectedTotal).put("cash_revenue", cashRevenue)
      .put("payments", new JSONArray());
  }

  /**
   * Returns null unless this is a shared-table dine-in placement with at least one open order on
   * the table. Otherwise it returns the table id plus the order to join, which is present only
   * when there is exactly one candidate and it passes isOpenOrderForTable; putOpt skips the null
   * case.
   */
  public final JSONObject getSharedTablePlacementOrder(JSONObject request) throws JSONException {
    if (!request.optBoolean("sharedTablePlacement")) {
      return null;
    }
    JSONObject payload = request.getJSONObject("payload");
    long storeId = payload.getLong("store_id");
    long tableId = payload.optLong("table_id");
    if (!"dine_in".equals(payload.optString("channel")) || tableId < 1L) {
      return null;
    }
    JSONObject local = request.getJSONObject("localOrder");
    // The local order must name the same store, table and dine_in channel as the payload; a
    // mismatch is reported.
    if (local.optLong("store_id") != storeId || local.optLong("table_id") != tableId
        || !"dine_in".equals(local.optString("channel"))) {
      ErrorReporter.failCheck("The placed items do not match the outlet and table");
      return null;
    }
    ArrayList<JSONObject> candidates = findOpenDineInOrders(storeId, tableId);
    if (candidates.isEmpty()) {
      return null;
    }
    JSONObject current = candidates.size() == 1 ? candidates.get(0) : null;
    return new JSONObject().put("tableId", tableId)
      .putOpt("order", current != null && isOpenOrderForTable(current, tableId) ? current : null);
  }

  /**
   * A non-exclusive begin lets WAL readers continue. If the block throws, setTransactionSuccessful
   * is skipped, endTransaction rolls back, and the exception propagates; otherwise the block's
   * result is returned after commit.
   */
  public final Object runInTransaction(Task block) {
    SQLiteDatabase database = getWritableDatabase();
    database.beginTransactionNonExclusive();
    Object result;
    try {
      result = block.invoke();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return result;
  }

  public final void storeSnapshotPart(String generation, String section, int position, JSONArray rows) {
    // Runs the part write as one transaction, so its writes commit or roll back together.
    runInTransaction(new StoreSnapshotPartBlock(this, generation, section, position, rows));
  }

  /**
   * Scans visible orders in an open state, including partially_paid, and stops at two matches,
   * since callers only tell none, one and several apart. An order matches by store, dine_in
   * channel, no closed_time or delete_time, and table_id or any table_ids entry equal to tableId.
   */
  public final ArrayList<JSONObject> findOpenDineInOrders(long storeId, long tableId) throws JSONException {
    ArrayList<JSONObject> matches = new ArrayList<>();
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT value FROM local_orders WHERE status IN ('open','confirmed','preparing','ready','partially_paid') AND "
          + orderFilter, null)) {
      while (matches.size() < 2 && cursor.moveToNext()) {
        JSONObject order = new JSONObject(cursor.getString(0));
        if (order.optLong("store_id") != storeId || !"dine_in".equals(order.optString("channel"))
            || order.optLong("closed_time") > 0L || order.optLong("delete_time") > 0L) {
          continue;
        }
        JSONArray tableIds = order.optJSONArray("table_ids");
        if (order.optLong("table_id") != tableId) {
          if (tableIds == null) {
            continue;
          }
          boolean found = false;
          for (int index = 0; index < tableIds.length(); index++) {
            if (tableIds.optLong(index) == tableId) {
              found = true;
              break;
            }
          }
          if (!found) {
            continue;
          }
        }
        matches.add(order);
      }
    }
    return matches;
  }

  public final String applyCommandInTransaction(JSONObject message, JSONObject response) {
    // Runs the command block inside one transaction and returns its string result.
    return (String) runInTransaction(new SnapshotTask(message, response, this, (byte) 1));
  }

  /**
   * Replaces an order row by id, but refuses when the stored row with that id has a different
   * offline_client_id, so this method never overwrites another client's bill. Two orders that both
   * lack the field read "" and count as the same client.
   */
  public final void upsertLocalOrder(JSONObject order) throws JSONException {
    JSONObject existing = getLocalOrder(order.get("id").toString());
    if (existing != null && !existing.optString("offline_client_id").equals(order.optString("offline_client_id"))) {
      ErrorReporter.failCheck("Local order identity collision; original bill retained");
      return;
    }
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("id", order.get("id").toString());
    // status defaults to open and created_at to 0 when create_time is missing; these columns drive
    // the filters and ordering of the queries above.
    values.put("status", order.optString("status", "open"));
    values.put("created_at", Long.valueOf(order.optLong("create_time")));
    values.put("value", order.toString());
    database.insertWithOnConflict("local_orders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Messages without tablePlacement pass. Otherwise only a POST to /api/orders/{orderId}/lines
   * passes, and only against the single open order on that table whose id, update_time,
   * sales_type_id and member_id match the request. Zero or several candidates return false.
   */
  public final boolean validateTablePlacement(JSONObject message) throws JSONException {
    JSONObject placement = message.optJSONObject("tablePlacement");
    if (placement == null) {
      return true;
    }
    JSONObject request = message.getJSONObject("request");
    JSONObject body = request.getJSONObject("body");
    long tableId = placement.optLong("tableId");
    long orderId = placement.optLong("orderId");
    if (tableId >= 1L && orderId != 0L && "POST".equals(request.optString("method"))
        && ("/api/orders/" + orderId + "/lines").equals(request.optString("path"))) {
      ArrayList<JSONObject> candidates = findOpenDineInOrders(message.getLong("storeId"), tableId);
      JSONObject current = candidates.size() == 1 ? candidates.get(0) : null;
      if (current != null) {
        // baseVersion must be positive and equal both the body's expected_update_time and the
        // stored update_time, e.g. 42 in all three; a missing baseVersion reads -1 and fails.
        long baseVersion = message.optLong("baseVersion", -1L);
        if (baseVersion > 0L && body.optLong("expected_update_time") == baseVersion
            && isOpenOrderForTable(current, tableId)
            && current.optLong("id") == orderId && current.optLong("update_time") == baseVersion
            && current.optLong("sales_type_id") == body.optLong("sales_type_id")
            && current.optLong("member_id") == body.optLong("member_id")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Builds "generation:catalog:revision", e.g. "g1:57:3". It uses "" with no active generation, -1
   * when remote-revision has no catalog, and 0 with no catalog projection revision, so a change in
   * any part changes the key.
   */
  public final String getSyncVersionKey() throws IOException, JSONException {
    String stored = getMeta("active");
    String generation = stored == null ? "" : stored;
    String remote = getMeta("remote-revision");
    long catalog = remote != null ? new JSONObject(remote).optLong("catalog", -1L) : -1L;
    String projection = getMeta("catalogProjectionRevision");
    String revision = projection == null ? "0" : projection;
    return generation + ":" + catalog + ":" + revision;
  }

  /**
   * Returns a preparing generation's expected section counts. The active generation is refused
   * because published parts must not change, and an unknown id raises. A named section missing
   * from the counts is reported, while a null section skips that check.
   */
  public final JSONObject getExpectedSnapshotSection(String generation, String section) throws IOException, JSONException {
    if (generation.equals(getMeta("active"))) {
      ErrorReporter.failCheck("A published local generation is immutable");
      return null;
    }
    JSONObject expected;
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT expected FROM snapshots WHERE id=?", new String[]{generation})) {
      if (!cursor.moveToFirst()) {
        throw new IllegalArgumentException("Unknown local data preparation");
      }
      expected = new JSONObject(cursor.getString(0));
    }
    if (section != null && !expected.has(section)) {
      ErrorReporter.failCheck("Unknown local data section");
      return null;
    }
    return expected;
  }

  // Never lets the local clock run behind the last stored time, even if the wall clock is set back.
  public final long currentClockMillis() throws IOException, JSONException {
    // The result is the largest of three values: the wall clock, the stored high-water mark, and
    // the stored base time advanced by elapsed realtime since its base. Example: base time 1000 at
    // elapsed 500, now elapsed 800 and wall 900 gives 1300.
    long wall = System.currentTimeMillis();
    long elapsed = SystemClock.elapsedRealtime();
    String stored = getMeta("clock");
    JSONObject clock = stored != null ? new JSONObject(stored) : null;
    long baseElapsed = clock != null ? clock.optLong("elapsed") : elapsed;
    long baseWall = clock != null ? clock.optLong("time") : wall;
    String highWaterText = getMeta("clock-high-water");
    Long highWater = highWaterText != null ? parseLongOrNull(highWaterText) : null;
    // elapsedRealtime restarts from zero at boot, so an elapsed value below the base adds no delta
    // instead of a negative one.
    long elapsedDelta = elapsed >= baseElapsed ? elapsed - baseElapsed : 0L;
    long verified = Math.max(wall, Math.max(highWater != null ? highWater : 0L, baseWall + elapsedDelta));
    String persistedText = getMeta("clock-high-water");
    Long persisted = persistedText != null ? parseLongOrNull(persistedText) : null;
    // The mark is written only when it would advance by more than 60 seconds, so the stored mark
    // can trail the returned time by up to that much between writes.
    if (verified - (persisted != null ? persisted : 0L) > 60000L) {
      putMeta("clock-high-water", String.valueOf(verified));
    }
    return verified;
  }

  public final JSONObject getCachedReceipt(String commandId) {
    // The lookup runs inside a transaction, and the block's return value is cast to JSONObject.
    return (JSONObject) runInTransaction(new CachedReceiptBlock(this, commandId, (byte) 1));
  }

  public final int countOutbox(String kind, boolean failedOnly) {
    // COUNT(*) always returns exactly one row, so moveToFirst needs no check; failedOnly narrows
    // the count to commands that updateOutboxCommand flagged.
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT COUNT(*) FROM outbox WHERE kind=?".concat(failedOnly ? " AND failed=1" : ""), new String[]{kind})) {
      cursor.moveToFirst();
      return cursor.getInt(0);
    }
  }

  public final JSONObject commitSnapshot(String kind, String id, JSONObject header, JSONArray sections) {
    // The whole commit runs in one transaction, so a failure leaves nothing from this call
    // committed.
    return (JSONObject) runInTransaction(new LocalOperationCommand(this, kind, id, header, sections));
  }

  /**
   * Runs on every open, before the schema check. FULL sync flushes each commit to disk,
   * busy_timeout makes a locked database wait up to 5 seconds instead of failing at once, and a
   * negative cache_size is in KiB, here about 4 MiB.
   */
  @Override
  public final void onConfigure(SQLiteDatabase database) {
    super.onConfigure(database);
    database.execSQL("PRAGMA synchronous=FULL");
    try (Cursor cursor = database.rawQuery("PRAGMA busy_timeout=5000", null)) {
      cursor.moveToFirst();
    }
    database.execSQL("PRAGMA cache_size=-4096");
  }

  /**
   * Builds the version-2 schema directly. The primary keys set upsert behaviour: parts by
   * (generation, section, position), projections by (section, record_key), outbox by (kind, id).
   */
  @Override
  public final void onCreate(SQLiteDatabase database) {
    database.execSQL("CREATE TABLE meta (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    database.execSQL("CREATE TABLE snapshots (id TEXT PRIMARY KEY, header TEXT NOT NULL, expected TEXT NOT NULL)");
    database.execSQL("CREATE TABLE parts (generation TEXT NOT NULL, section TEXT NOT NULL, position INTEGER NOT NULL, value TEXT NOT NULL, PRIMARY KEY(generation,section,position))");
    database.execSQL("CREATE TABLE outbox (kind TEXT NOT NULL, id TEXT NOT NULL, sequence INTEGER NOT NULL, store_id INTEGER NOT NULL, user_id INTEGER NOT NULL, value TEXT NOT NULL, failed INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(kind,id))");
    // Serves getOutboxPage's ordering by sequence within one kind.
    database.execSQL("CREATE INDEX outbox_sequence ON outbox(kind,sequence)");
    database.execSQL("CREATE TABLE projections (section TEXT NOT NULL, record_key TEXT NOT NULL, operation_id TEXT NOT NULL, revision INTEGER NOT NULL, value TEXT NOT NULL, PRIMARY KEY(section,record_key))");
    database.execSQL("CREATE TABLE identities (kind TEXT NOT NULL, local_id TEXT NOT NULL, server_id INTEGER NOT NULL, PRIMARY KEY(kind,local_id))");
    database.execSQL("CREATE TABLE local_orders (id TEXT PRIMARY KEY,status TEXT NOT NULL,created_at INTEGER NOT NULL,value TEXT NOT NULL)");
    // Covers filtering by status together with ordering by created_at.
    database.execSQL("CREATE INDEX local_orders_status ON local_orders(status,created_at)");
    database.execSQL("CREATE TABLE IF NOT EXISTS lan_receipts(id TEXT PRIMARY KEY,digest TEXT NOT NULL,value TEXT NOT NULL)");
    database.execSQL("CREATE TABLE IF NOT EXISTS lan_intents(id TEXT PRIMARY KEY,value TEXT NOT NULL)");
    database.execSQL("CREATE TABLE IF NOT EXISTS lan_stage_changes(generation TEXT NOT NULL,position INTEGER NOT NULL,value TEXT NOT NULL,PRIMARY KEY(generation,position))");
  }

  /**
   * Version-1 databases gain only the three LAN tables; IF NOT EXISTS keeps the statements
   * harmless if the tables are already there.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      database.execSQL("CREATE TABLE IF NOT EXISTS lan_receipts(id TEXT PRIMARY KEY,digest TEXT NOT NULL,value TEXT NOT NULL)");
      database.execSQL("CREATE TABLE IF NOT EXISTS lan_intents(id TEXT PRIMARY KEY,value TEXT NOT NULL)");
      database.execSQL("CREATE TABLE IF NOT EXISTS lan_stage_changes(generation TEXT NOT NULL,position INTEGER NOT NULL,value TEXT NOT NULL,PRIMARY KEY(generation,position))");
    }
  }

  /**
   * Returns one kind's commands in queue order, with id breaking ties in sequence, using the same
   * clamping as the other pagers.
   */
  public final JSONArray getOutboxPage(int limit, String kind, int offset) throws IOException, JSONException {
    JSONArray result = new JSONArray();
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT value FROM outbox WHERE kind=? ORDER BY sequence,id LIMIT ? OFFSET ?",
          new String[]{kind, String.valueOf(Math.max(1, Math.min(limit, 100))), String.valueOf(Math.max(0, offset))})) {
      while (cursor.moveToNext()) {
        result.put(new JSONObject(cursor.getString(0)));
      }
    }
    return result;
  }

  public final JSONObject getOutboxEntry(String kind, String id) throws IOException, JSONException {
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT value FROM outbox WHERE kind=? AND id=?", new String[]{kind, id})) {
      return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
    }
  }

  /**
   * Rebuilds the register data from the active generation. Sections are read back 100 rows at a
   * time into header.posData, projections are laid over them, and open local orders become
   * posData.orders. Returns the changed header, or null when nothing is published.
   */
  public final JSONObject buildOfflineSnapshot() throws IOException, JSONException {
    JSONObject snapshot = getActiveSnapshot();
    if (!snapshot.optBoolean("available")) {
      return null;
    }
    JSONObject header = snapshot.getJSONObject("header");
    JSONObject data = header.getJSONObject("posData");
    JSONObject depots = snapshot.getJSONObject("sections");
    Iterator<String> sections = depots.keys();
    while (sections.hasNext()) {
      String name = sections.next();
      // Snapshot orders are skipped; orders come only from local_orders at the end.
      if (name.equals("data.orders")) {
        continue;
      }
      int count = depots.getInt(name);
      JSONArray rows = new JSONArray();
      // The stored count drives the paging: a count of 250 reads parts at 0, 100 and 200.
      for (int position = 0; position < count; position += 100) {
        JSONArray part = getSnapshotPart(position, name, 100).getJSONArray("rows");
        int length = part.length();
        for (int index = 0; index < length; index++) {
          rows.put(part.get(index));
        }
      }
      // In format 2, every segment between the data/views prefix and the last is URL-decoded and
      // used as a nested object key, created when absent, and the decoded last segment receives
      // the rows. Views start from offlineViews, and all other sections start from posData.
      if (header.optInt("_local_parts_format") == 2) {
        // Section names are URL-encoded key paths separated by dots.
        List<String> parts = Arrays.asList(name.split("\\.", -1));
        JSONObject target;
        if ("views".equals(parts.get(0))) {
          target = data.optJSONObject("offlineViews");
          if (target == null) {
            target = new JSONObject();
            data.put("offlineViews", target);
          }
        } else {
          target = data;
        }
        for (String part : parts.subList(1, Math.max(1, parts.size() - 1))) {
          String key = URLDecoder.decode(part, "UTF-8");
          JSONObject next = target.optJSONObject(key);
          if (next == null) {
            next = new JSONObject();
            target.put(key, next);
          }
          target = next;
        }
        if (parts.isEmpty()) {
          throw new NoSuchElementException("List is empty.");
        }
        target.put(URLDecoder.decode(parts.get(parts.size() - 1), "UTF-8"), rows);
      } else if (name.startsWith("data.")) {
        data.put(name.substring(5), rows);
      } else {
        JSONObject cache = data.optJSONObject("offlineViews");
        if (cache == null) {
          cache = new JSONObject();
          data.put("offlineViews", cache);
        }
        cache.put(name.substring(6), rows.opt(0));
      }
    }
    JSONArray projections = new JSONArray();
    int offset = 0;
    // Collects every projection by paging until a short page arrives, so a full final page costs
    // one extra empty query.
    while (true) {
      JSONArray page = getProjections(offset, 100);
      int length = page.length();
      for (int index = 0; index < length; index++) {
        projections.put(page.get(index));
      }
      if (page.length() < 100) {
        break;
      }
      offset += page.length();
    }
    int projectionCount = projections.length();
    changes:
    for (int change = 0; change < projectionCount; change++) {
      JSONObject item = projections.getJSONObject(change);
      String sectionName = item.getString("section");
      // View projections need offlineViews to exist already; without it they are skipped.
      JSONObject target = sectionName.startsWith("views.") ? data.optJSONObject("offlineViews") : data;
      if (target == null) {
        continue;
      }
      int dot = sectionName.indexOf('.');
      // Drops the prefix up to the first dot, so "data.tables" targets posData.tables.
      String depot = dot < 0 ? sectionName : sectionName.substring(dot + 1);
      // Key "$" replaces the whole value at that depot instead of one row.
      if (item.getString("key").equals("$")) {
        target.put(depot, item.get("value"));
        continue;
      }
      JSONArray rows = target.optJSONArray(depot);
      if (rows == null) {
        rows = new JSONArray();
        target.put(depot, rows);
      }
      Object next = item.opt("value");
      String identifier = item.getString("key");
      int length = rows.length();
      // A row whose id, as text, equals the key is replaced in place, even by JSONObject.NULL; key
      // "12" matches a row with id 12. An unmatched key is appended unless its value is null, so
      // deleting an absent record adds nothing.
      for (int index = 0; index < length; index++) {
        JSONObject row = rows.optJSONObject(index);
        if (String.valueOf(row != null ? row.opt("id") : null).equals(identifier)) {
          rows.put(index, next);
          continue changes;
        }
      }
      if (next != JSONObject.NULL) {
        rows.put(next);
      }
    }
    JSONArray orders = new JSONArray();
    offset = 0;
    // Orders are paged with openOnly, so posData.orders holds every unfinished order plus recent
    // finished ones.
    while (true) {
      JSONArray page = getLocalOrders(offset, 100, true);
      int length = page.length();
      for (int index = 0; index < length; index++) {
        orders.put(page.get(index));
      }
      if (page.length() < 100) {
        data.put("orders", orders);
        return header;
      }
      offset += page.length();
    }
  }

  /**
   * Returns null for an absent key; values are plain strings, some holding JSON or numbers as
   * text.
   */
  public final String getMeta(String key) throws IOException {
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM meta WHERE key=?", new String[]{key})) {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }

  /**
   * Unlike getActiveSnapshot, a missing snapshots row yields null instead of raising.
   */
  public final JSONObject getActiveHeader() throws IOException, JSONException {
    String generation = getMeta("active");
    if (generation == null) {
      return null;
    }
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT header FROM snapshots WHERE id=?", new String[]{generation})) {
      return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
    }
  }

  /**
   * Filters and pages visible orders in memory, newest first with id breaking ties. Every visible
   * order feeds the cashier, status and channel lists before any filter runs, so those lists cover
   * all orders, not just the current page.
   */
  public final JSONObject queryOrderList(JSONObject query) throws IOException, JSONException {
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // Days are compared in the query's time zone, defaulting to Asia/Jakarta, so create_time is
    // bucketed by that zone's calendar date.
    formatter.setTimeZone(TimeZone.getTimeZone(query.optString("timezone", "Asia/Jakarta")));
    long latestAt;
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(created_at) FROM local_orders", null)) {
      cursor.moveToFirst();
      // MAX over an empty table returns one NULL row, read as 0, which later means there is no
      // latest date.
      latestAt = cursor.getLong(0);
    }
    String date = query.optString("date", "all");
    // "latest" resolves to the newest order's day and "today" to the day of currentClockMillis.
    // "all" disables the date filter, and any other value is matched against the yyyy-MM-dd text.
    if (date.equals("latest")) {
      date = latestAt <= 0L ? "all" : formatter.format(new Date(latestAt));
    } else if (date.equals("today")) {
      date = formatter.format(new Date(currentClockMillis()));
    }
    // page_size is clamped to 1..50 with a default of 8, and page to 1..1000000.
    int size = Math.max(1, Math.min(query.optInt("page_size", 8), 50));
    int page = Math.max(1, Math.min(query.optInt("page", 1), 1000000));
    JSONArray rows = new JSONArray();
    TreeSet<String> cashiers = new TreeSet<>();
    TreeSet<String> statuses = new TreeSet<>();
    LinkedHashMap<Long, JSONObject> channels = new LinkedHashMap<>();
    int total = 0;
    try (Cursor cursor = getReadableDatabase()
        .rawQuery("SELECT value FROM local_orders WHERE " + orderFilter + " ORDER BY created_at DESC,id DESC", null)) {
      while (cursor.moveToNext()) {
        JSONObject order = new JSONObject(cursor.getString(0));
        // completed is both reported and filtered as paid.
        String status = "completed".equals(order.optString("status")) ? "paid" : order.optString("status");
        String cashier = order.optString("staff_name");
        if (isBlank(cashier)) {
          cashier = "Cashier";
        }
        cashiers.add(cashier);
        statuses.add(status);
        long channelId = order.optLong("sales_type_id");
        // Entries are keyed by sales_type_id, so later, older orders overwrite name and channel,
        // while the map keeps the position of first appearance.
        if (channelId > 0L) {
          channels.put(channelId, new JSONObject()
            .put("id", channelId)
            .put("name", order.optString("sales_type_name"))
            .put("channel", order.optString("channel")));
        }
        if (!date.equals("all") && !formatter.format(new Date(order.optLong("create_time"))).equals(date)) {
          continue;
        }
        // Each filter passes when its query value is absent or "all" (cashier, status), blank
        // (channel), or non-positive (sales_type_id).
        if (!("all".equals(query.optString("cashier", "all")) || query.optString("cashier").equals(cashier))
            || !("all".equals(query.optString("status", "all")) || query.optString("status").equals(status))
            || !(isBlank(query.optString("channel")) || query.optString("channel").equals(order.optString("channel")))
            || !(query.optLong("sales_type_id") <= 0L || query.optLong("sales_type_id") == channelId)) {
          continue;
        }
        // Closed means paid, including completed, or cancelled.
        boolean closed = Arrays.asList("paid", "cancelled").contains(status);
        double paid = order.optDouble("paid_total", 0.0);
        double grand = order.optDouble("grand_total", 0.0);
        if (query.optBoolean("openOnly") && closed
            || "open".equals(query.optString("flow")) && closed
            || "paid".equals(query.optString("flow")) && !status.equals("paid")) {
          continue;
        }
        boolean excluded;
        // unpaid means open with nothing paid; partial means open with 0 < paid < grand, e.g. 20
        // of 50; paid means status paid.
        switch (query.optString("payment", "all")) {
          case "unpaid":
            excluded = closed || paid > 0.0;
            break;
          case "partial":
            excluded = closed || paid <= 0.0 || paid >= grand;
            break;
          case "paid":
            excluded = !status.equals("paid");
            break;
          default:
            excluded = false;
            break;
        }
        if (excluded) {
          continue;
        }
        // Search is a case-insensitive substring match over six fields joined by spaces, so a term
        // can span two adjacent fields.
        String searchText = trimWhitespace(query.optString("q")).toLowerCase(Locale.ROOT);
        if (searchText.length() > 0) {
          StringBuilder haystack = new StringBuilder();
          for (String key : Arrays.asList("order_number", "table_name", "member_name", "staff_name", "status", "sales_type_name")) {
            if (haystack.length() > 0) {
              haystack.append(" ");
            }
            haystack.append(order.optString(key));
          }
          if (!haystack.toString().toLowerCase(Locale.ROOT).contains(searchText)) {
            continue;
          }
        }
        // total counts every match, but only indexes in [(page-1)*size, page*size) are kept: page
        // 2 with size 8 keeps indexes 8 to 15.
        if (total < page * size && (page - 1) * size <= total) {
          rows.put(order);
        }
        total++;
      }
    }
    // Ceiling division with a floor of 1, so zero matches still report one page.
    int pageCount = Math.max(1, (total + size - 1) / size);
    // A page past the end reruns the query on the last page, using a copy so the caller's query is
    // untouched; since that page is in range, this normally recurses once.
    if (page > pageCount) {
      return queryOrderList(new JSONObject(query.toString()).put("page", pageCount));
    }
    JSONObject meta = new JSONObject().put("total", total).put("page", page).put("page_size", size)
      .put("page_count", pageCount).put("date", date)
      .put("latest_date", latestAt > 0L ? (Object) formatter.format(new Date(latestAt)) : JSONObject.NULL)
      .put("cashiers", new JSONArray(new ArrayList<>(cashiers)))
      .put("statuses", new JSONArray(new ArrayList<>(statuses)))
      .put("channels", new JSONArray(new ArrayList<>(channels.values())));
    return new JSONObject().put("data", rows).put("meta", meta);
  }

  /**
   * Returns null for anything that is not a decimal long, including "1.5" and values beyond the
   * long range.
   */
  private static Long parseLongOrNull(String text) {
    try {
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  // Treats every Unicode space character as whitespace, not only control characters.
  private static boolean isWhitespaceChar(char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }

  /**
   * An empty string counts as blank; because of the wider whitespace rule, a no-break space is
   * blank too.
   */
  private static boolean isBlank(String text) {
    for (int index = 0; index < text.length(); index++) {
      if (!isWhitespaceChar(text.charAt(index))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Unlike String.trim, this also strips Unicode space separators such as a no-break space; an
   * all-space string becomes empty.
   */
  private static String trimWhitespace(String text) {
    int start = 0;
    int end = text.length();
    while (start < end && isWhitespaceChar(text.charAt(start))) {
      start++;
    }
    while (end > start && isWhitespaceChar(text.charAt(end - 1))) {
      end--;
    }
    return text.substring(start, end);
  }
}
