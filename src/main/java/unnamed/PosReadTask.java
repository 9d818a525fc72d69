/*
 * Runs one of four database or network jobs chosen by variant, and the target, payload and long
 * fields mean different things in each branch. Variant 0 performs a tightly bounded
 * cookie-authenticated GET against the fixed cloud origin and returns its JSON body. Variant 1
 * imports legacy JSON files into the local database once. Variant 2 applies one remote order, and
 * any other variant applies a batch of remote projection changes, each skipping records that are
 * locally newer or still pending in the outbox. Checked exceptions leave invoke unchecked.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PosReadTask implements Task {

    /**
     * Branch selector for invoke. The two typed constructors fix it to 2 or 3, and any value other
     * than 0, 1 or 2 takes the batch branch.
     */
    public final byte variant;
    public final Object target;
    public final Object payload;
    public final long longValue;

    /**
     * General constructor for variants 0 and 1. For 0, target is the bridge, payload the request
     * and longValue the elapsed-realtime start. For 1, target is the database, payload the legacy
     * directory and longValue the starting sequence.
     */
    public PosReadTask(Object target, Object payload, long longValue, byte variant) {
        this.variant = variant;
        this.target = target;
        this.payload = payload;
        this.longValue = longValue;
    }

    /**
     * In this batch form, target holds the change array and payload the database, the reverse of
     * the order constructor.
     */
    public PosReadTask(JSONArray bulkItems, long bulkLimit, LocalPosDatabase posDatabase) {
        this.variant = (byte) 3;
        this.target = bulkItems;
        this.longValue = bulkLimit;
        this.payload = posDatabase;
    }

    /**
     * In this single-order form, payload is the order, target the database and longValue the
     * remote revision it is compared against.
     */
    public PosReadTask(JSONObject order, LocalPosDatabase posDatabase, long revision) {
        this.variant = (byte) 2;
        this.payload = order;
        this.target = posDatabase;
        this.longValue = revision;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.variant) {
                case 0:
                    PosBridge2 posBridge2 = (PosBridge2) this.target;
                    JSONObject request = (JSONObject) this.payload;
                    long startTime = this.longValue;
                    Set set = CloudReadPolicy.ALLOWED_PATHS;
                    String origin = posBridge2.origin;
                    origin.getClass();
                    // The start time is measured with elapsedRealtime. Example: a task stamped at
                    // 10,000 that begins at 10,900 is 900 ms old, which is over 850, so it is
                    // rejected before any network work.
                    if (SystemClock.elapsedRealtime() - startTime > 850) {
                        throw CloudReadPolicy.rejected();
                    }
                    String optString = request.optString("path");
                    optString.getClass();
                    URI uri;
                    Object parsedUri;
                    // Only relative, allowlisted paths are forwarded to the cloud host
                    if (origin.equals("https://pos.example") && StringUtils.startsWith(optString, '/') && !StringUtils.contains(optString, "//", false) && optString.length() <= 4096) {
                        try {
                            parsedUri = new URI(optString);
                        } catch (Throwable th2) {
                            parsedUri = new FailureResult(th2);
                        }
                        if (parsedUri instanceof FailureResult) {
                            parsedUri = null;
                        }
                        URI uri2 = (URI) parsedUri;
                        String rawPath;
                        // The parsed path must be relative, with no authority or fragment, and its
                        // raw path must be in the allowlist or match one of two patterns. Any
                        // query string is kept, because the final URI is built from the original
                        // text.
                        if (uri2 == null || uri2.isAbsolute() || uri2.getRawAuthority() != null || uri2.getRawFragment() != null || (rawPath = uri2.getRawPath()) == null || (!CloudReadPolicy.ALLOWED_PATHS.contains(rawPath) && !CloudReadPolicy.PRIMARY_PATH_PATTERN.matches(rawPath) && !CloudReadPolicy.SECONDARY_PATH_PATTERN.matches(rawPath))) {
                            uri = null;
                        } else {
                            uri = new URI("https://pos.example".concat(optString));
                        }
                    } else {
                        uri = null;
                    }
                    if (uri == null) {
                        throw CloudReadPolicy.rejected();
                    }
                    CookieManager instance = CookieManager.getInstance();
                    // The session cookie is read now and compared again after the body is read.
                    // Without a cookie the read is refused.
                    String cookie = CloudReadPolicy.sessionCookie(instance.getCookie("https://pos.example"));
                    if (cookie == null) {
                        throw CloudReadPolicy.rejected();
                    }
                    URLConnection openConnection = uri.toURL().openConnection();
                    openConnection.getClass();
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) openConnection;
                    try {
                        // Redirects are not followed, so a 3xx response fails the 200 check below
                        // instead of leaving the origin.
                        httpsURLConnection.setInstanceFollowRedirects(false);
                        httpsURLConnection.setUseCaches(false);
                        httpsURLConnection.setRequestMethod("GET");
                        httpsURLConnection.setConnectTimeout(1100);
                        httpsURLConnection.setReadTimeout(1400);
                        httpsURLConnection.setRequestProperty("Accept", "application/json");
                        httpsURLConnection.setRequestProperty("Cookie", cookie);
                        httpsURLConnection.setRequestProperty("Origin", "https://pos.example");
                        httpsURLConnection.setRequestProperty("User-Agent", "ExamplePOSBridge/1.4.42-build.131");
                        httpsURLConnection.setRequestProperty("X-POS-Print-Transport", "device");
                        String optString2 = request.optString("language");
                        // A language value that fails the pattern is dropped instead of being
                        // sent.
                        if (!CloudReadPolicy.LANGUAGE_PATTERN.matches(optString2)) {
                            optString2 = null;
                        }
                        if (optString2 != null) {
                            httpsURLConnection.setRequestProperty("Accept-Language", optString2);
                        }
                        if (request.optBoolean("catalog")) {
                            httpsURLConnection.setRequestProperty("X-POS-Catalog-Revalidate", "1");
                        }
                        if (httpsURLConnection.getResponseCode() != 200) {
                            throw CloudReadPolicy.rejected();
                        }
                        String contentType = httpsURLConnection.getContentType();
                        if (contentType == null) {
                            contentType = "";
                        }
                        // Only a JSON media type is accepted, ignoring any parameters after the
                        // semicolon. A declared length above 4,194,304 bytes (4 MiB) is refused
                        // early, while -1 means no header and passes.
                        if (!StringUtils.substringBefore(contentType, ';').equalsIgnoreCase("application/json") || httpsURLConnection.getHeaderFieldInt("Content-Length", -1) > 4194304) {
                            throw CloudReadPolicy.rejected();
                        }
                        InputStream inputStream = httpsURLConnection.getInputStream();
                        String body = null;
                        try {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            while (true) {
                                // Checked before every read: an interrupted thread, or more than
                                // 2,600 ms since the start time, aborts the transfer. This bounds
                                // the whole call apart from the socket timeouts.
                                if (Thread.currentThread().isInterrupted() || SystemClock.elapsedRealtime() - startTime > 2600) {
                                    throw CloudReadPolicy.rejected();
                                }
                                int read = inputStream.read(buffer);
                                if (read < 0) {
                                    body = outputStream.toString(Charsets.UTF_8.name());
                                    break;
                                } else if (outputStream.size() + read > 4194304) {
                                    throw CloudReadPolicy.rejected();
                                } else {
                                    outputStream.write(buffer, 0, read);
                                }
                            }
                        } catch (Throwable th2) {
                            try {
                                throw th2;
                            } catch (Throwable th3) {
                                // On failure the stream and the original error go to
                                // Closeables.closeFinally, and the error is then rethrown.
                                Closeables.closeFinally(inputStream, th2);
                                throw th3;
                            }
                        }
                        inputStream.close();
                        // The session cookie must not have changed while the body was read
                        if (cookie.equals(CloudReadPolicy.sessionCookie(instance.getCookie("https://pos.example")))) {
                            JSONObject put = new JSONObject().put("body", body);
                            String headerField = httpsURLConnection.getHeaderField("ETag");
                            String etag = null;
                            if (headerField != null && CloudReadPolicy.ETAG_PATTERN.matches(headerField)) {
                                etag = headerField;
                            }
                            // An ETag is copied only when it matches the expected pattern;
                            // otherwise the result holds just the body.
                            if (etag != null) {
                                put.put("etag", etag);
                            }
                            Log.i("ExamplePosCloudRead", "Alternate POS read completed in " + (SystemClock.elapsedRealtime() - startTime) + "");
                            return put;
                        }
                        throw CloudReadPolicy.rejected();
                    } finally {
                        // The connection is disconnected on every exit, including each rejection
                        // thrown inside the try.
                        httpsURLConnection.disconnect();
                    }
                case 1:
                    LocalPosDatabase localPosDatabase = (LocalPosDatabase) this.target;
                    File file2 = (File) this.payload;
                    // The import runs until the legacy-imported flag is written, and that write
                    // comes after all four files. An import that throws part-way is therefore
                    // attempted again on the next run.
                    if (!Objects2.areEqual(localPosDatabase.getMeta("legacy-imported"), "1")) {
                        File file3 = new File(file2, "snapshot.json");
                        if (LocalPosDatabase.savedFileExists(file3)) {
                            String uuid = UUID.randomUUID().toString();
                            uuid.getClass();
                            JSONObject header = new JSONObject();
                            JSONObject expected = new JSONObject();
                            SQLiteDatabase writableDatabase = localPosDatabase.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("id", uuid);
                            contentValues.put("header", "{}");
                            contentValues.put("expected", "{}");
                            // The snapshot row exists under the new id before LanProxyTask streams
                            // the parts in. LanProxyTask receives that id, the header and expected
                            // objects and the compiled insert, and the placeholders are replaced
                            // afterwards.
                            writableDatabase.insertOrThrow("snapshots", null, contentValues);
                            SQLiteStatement compileStatement = localPosDatabase.getWritableDatabase().compileStatement("INSERT INTO parts(generation,section,position,value) VALUES(?,?,?,?)");
                            try {
                                LocalPosDatabase.readSavedRegister(file3, new LanProxyTask(header, localPosDatabase, expected, compileStatement, uuid));
                            } finally {
                                // The compiled INSERT is closed even when reading the snapshot
                                // file fails.
                                compileStatement.close();
                            }
                            // The header filled during reading is tagged with parts format 2
                            // before it is stored.
                            header.put("_local_parts_format", 2);
                            SQLiteDatabase writableDatabase2 = localPosDatabase.getWritableDatabase();
                            ContentValues contentValues2 = new ContentValues();
                            contentValues2.put("header", header.toString());
                            contentValues2.put("expected", expected.toString());
                            writableDatabase2.update("snapshots", contentValues2, "id=?", new String[]{uuid});
                            localPosDatabase.getCachedReceipt(uuid);
                        }
                        File file4 = new File(file2, "session.json");
                        if (LocalPosDatabase.savedFileExists(file4)) {
                            LocalPosDatabase.readSavedRegister(file4, new LegacyFileImporter(localPosDatabase, (byte) 0));
                        }
                        File file5 = new File(file2, "orders.json");
                        if (LocalPosDatabase.savedFileExists(file5)) {
                            LocalPosDatabase.readSavedRegister(file5, new LegacyFileImporter(localPosDatabase, (byte) 1));
                        }
                        File file6 = new File(file2, "mutations.json");
                        LongRef sequence = new LongRef();
                        // The sequence starts at the given value but never below 1, so 0 or a
                        // negative value becomes 1. The mutation reader receives the holder, and
                        // whatever value it ends with is stored as nextSequence, even when
                        // mutations.json is absent.
                        long nextSequence2 = this.longValue;
                        if (nextSequence2 < 1) {
                            nextSequence2 = 1;
                        }
                        sequence.element = nextSequence2;
                        if (LocalPosDatabase.savedFileExists(file6)) {
                            LocalPosDatabase.readSavedRegister(file6, new TaskDispatcher(sequence, localPosDatabase, (byte) 5));
                        }
                        localPosDatabase.putMeta("nextSequence", String.valueOf(sequence.element));
                        localPosDatabase.putMeta("legacy-imported", "1");
                    }
                    return Unit.INSTANCE;
                case 2:
                    String[] queryArgs = new String[2];
                    JSONObject order = (JSONObject) this.payload;
                    LocalPosDatabase localPosDatabase2 = (LocalPosDatabase) this.target;
                    String orderKey = order.get("id").toString();
                    queryArgs[0] = orderKey;
                    SQLiteDatabase readableDatabase = localPosDatabase2.getReadableDatabase();
                    queryArgs[1] = String.valueOf(this.longValue);
                    // A remote order is skipped when the local projection of that order has a
                    // higher revision than the remote one, or when its operation is still queued
                    // in the outbox. Example: remote revision 5 against a local row at revision 7
                    // finds a match, so nothing is written.
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT 1 FROM projections p WHERE p.section='data.orders' AND p.record_key=? AND (p.revision>? OR EXISTS(SELECT 1 FROM outbox o WHERE o.id=p.operation_id)) LIMIT 1", queryArgs);
                    boolean moveToFirst;
                    try {
                        moveToFirst = rawQuery.moveToFirst();
                    } catch (Throwable th5) {
                        Closeables.closeFinally(rawQuery, th5);
                        throw th5;
                    }
                    rawQuery.close();
                    if (!moveToFirst) {
                        // Each write uses a fresh ack:remote id, and the change is a single
                        // data.orders entry keyed by the order's id.
                        localPosDatabase2.applyProjectionChanges("ack:remote:" + UUID.randomUUID(), new JSONArray().put(new JSONObject().put("section", "data.orders").put("key", orderKey).put("value", order)));
                    }
                    // When the order is skipped, the local order is returned instead, and putOpt
                    // leaves out the order key if that lookup gives null.
                    return new JSONObject().put("applied", !moveToFirst).putOpt("order", moveToFirst ? localPosDatabase2.getLocalOrder(orderKey) : order);
                default:
                    JSONArray items = (JSONArray) this.target;
                    LocalPosDatabase localPosDatabase3 = (LocalPosDatabase) this.payload;
                    long revision = this.longValue;
                    // Batches of more than 100 changes, with a negative revision, or whose JSON
                    // text exceeds 1,100,000 characters are reported and yield null, with nothing
                    // applied.
                    if (items.length() > 100 || revision < 0 || items.toString().length() > 1_100_000) {
                        ErrorReporter.report("Failed requirement.");
                        return null;
                    }
                    JSONArray applied = new JSONArray();
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject change = items.getJSONObject(i);
                        String section = change.getString("section");
                        String key = change.getString("key");
                        SQLiteDatabase readableDatabase2 = localPosDatabase3.getReadableDatabase();
                        // This runs the same test for each change, scoped to its section. The key
                        // is bound twice, so a key of '$' matches every row in the section, and
                        // any newer or pending record there blocks the change.
                        Cursor rawQuery2 = readableDatabase2.rawQuery("SELECT 1 FROM projections p WHERE p.section=? AND (p.record_key=? OR ?='$') AND (p.revision>? OR EXISTS(SELECT 1 FROM outbox o WHERE o.id=p.operation_id)) LIMIT 1", new String[]{section, key, key, String.valueOf(revision)});
                        boolean moveToFirst2;
                        try {
                            moveToFirst2 = rawQuery2.moveToFirst();
                        } catch (Throwable th5) {
                            Closeables.closeFinally(rawQuery2, th5);
                            throw th5;
                        }
                        rawQuery2.close();
                        if (!moveToFirst2) {
                            // Changes are applied one per call in array order. Only those applied
                            // are returned, so the caller can tell which were skipped.
                            localPosDatabase3.applyProjectionChanges("ack:remote:" + UUID.randomUUID(), new JSONArray().put(change));
                            applied.put(change);
                        }
                    }
                    return applied;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
