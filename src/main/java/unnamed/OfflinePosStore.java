/*
 * Keeps a point-of-sale register usable without a connection, using a local SQLite store
 * (LocalPosDatabase) and a private SharedPreferences file. It also holds the offline PIN, the
 * register's bound store and user, and a device ID. Most entry points take `lock` and call
 * ensureStore, which opens and prepares the database once before any read or write. Incoming
 * outlet snapshots pass through sanitizeSnapshot and validateSnapshotIdentity and are bound with
 * checkOutboxBinding and saveIdentity. buildStatusJson then reports queue counts, network state,
 * PIN lockout and the verified LAN session to the host. isAllowedRoute limits which write requests
 * may run locally.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import com.zenretix.bridge.MainActivity;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfflinePosStore {
    private static final String PREFS_NAME = "kafei_pos_offline_mode";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_STORE = "store_id";
    private static final String KEY_USER = "user_id";
    private static final String KEY_PIN_VERSION = "pin_version";
    private static final String KEY_PIN_ALGO = "pin_algorithm";
    private static final String KEY_PIN_ITER = "pin_iterations";
    private static final String KEY_PIN_SALT = "pin_salt";
    private static final String KEY_PIN_VERIFIER = "pin_verifier";
    private static final String KEY_PIN_STORE = "pin_store_id";
    private static final String KEY_PIN_USER = "pin_user_id";
    private static final String KEY_PIN_FAILED = "pin_failed_attempts";
    private static final String KEY_PIN_LOCK = "pin_lockout_until";
    /**
     * Failed PIN attempts allowed before a lockout starts. The same value is the
     * attempts-remaining figure reported after a reset.
     */
    private static final int MAX_OFFLINE_PIN_ATTEMPTS = 5;
    /**
     * Stored iteration counts outside 100,000..1,000,000 make hasPinConfigured and verifyPin
     * reject the record. New records use 310,000, which sits inside this range.
     */
    private static final int MINIMUM_PBKDF2_ITERATIONS = 100_000;
    private static final int MAXIMUM_PBKDF2_ITERATIONS = 1_000_000;
    /**
     * Lockout lasts five minutes: 5 × 60,000 = 300,000 ms from the failure that reached the limit.
     */
    private static final long PIN_LOCKOUT_MILLIS = 5L * 60_000L;
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_NEXT_MUTATION_SEQUENCE = "next_mutation_sequence";
    /**
     * Accepts exactly four ASCII digits, for example "0412"; "412" and "04123" fail.
     */
    public static final IdPattern PIN_PATTERN = new IdPattern("^[0-9]{4}$");
    /**
     * Accepts a hyphenated UUID whose version digit is 1–5 and whose variant digit is 8, 9, a or
     * b, in either case. save-draft requires its clientId to match.
     */
    public static final IdPattern UUID_PATTERN =
            new IdPattern("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[1-5][0-9a-fA-F]{3}-[89abAB][0-9a-fA-F]{3}-[0-9a-fA-F]{12}$");
    public static final Set<String> WRITE_METHODS = SetFactory.setOf("POST", "PUT", "PATCH", "DELETE");
    /**
     * Allowlist of method and path pairs checked by isAllowedRoute. Order, shift, reservation,
     * seasonal-price and promotion IDs may carry a leading minus sign. Delivery, member, item and
     * price IDs accept digits only.
     */
    public static final List<ConnectionTask<String, IdPattern>> OFFLINE_ROUTES =
            ListUtils.listOf(
                    new ConnectionTask<>("PUT", new IdPattern("^/api/(?:cashier-profile|receipt-profile)$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/resources/reservations$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/resources/reservations/-?[0-9]+$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/register-shifts$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/register-shifts/-?[0-9]+/close$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/orders/-?[0-9]+/(?:lines|fire-all|split|payments)$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/orders/-?[0-9]+(?:/lines|/checkout-adjustments|/status)?$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/kitchen/orders/-?[0-9]+/status$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/deliveries/[0-9]+$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/members/[0-9]+/(?:gifts|topups)$")),
                    new ConnectionTask<>("PUT", new IdPattern("^/api/members/[0-9]+/card$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/bookkeeping/(?:expenses|entries)$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/pos/(?:items|combos)/[0-9]+/prices$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/resources/(?:items|toppings)/[0-9]+$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/seasonal-prices$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/seasonal-prices/-?[0-9]+$")),
                    new ConnectionTask<>("DELETE", new IdPattern("^/api/seasonal-prices/-?[0-9]+$")),
                    new ConnectionTask<>("POST", new IdPattern("^/api/promotions$")),
                    new ConnectionTask<>("PATCH", new IdPattern("^/api/promotions/-?[0-9]+$")));

    public final MainActivity activity;
    public final EventSink host;
    /**
     * Monitor shared by loadSnapshot, getDeviceId, handleLocalAction and runWithStore, so database
     * work from these entry points runs one call at a time.
     */
    public final Object lock = new Object();
    public final SharedPreferences prefs;
    public final File dataDir;
    public final ImageCodec store;
    public final ConnectivityManager connectivity;
    public final CallbackDispatcher networkCallback;
    /**
     * Set only after the first successful preparation in ensureStore. A failed preparation leaves
     * it false, so the next call tries again.
     */
    public boolean loaded;

    public OfflinePosStore(MainActivity activity, EventSink host) {
        this.activity = activity; this.host = host;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = activity.getSharedPreferences(PREFS_NAME, 0);
        dataDir = new File(activity.getFilesDir(), "offline-pos-v1");
        // mkdirs creates the data directory and any missing parents, and does nothing if they
        // already exist.
        dataDir.mkdirs();
        new File(dataDir, "snapshot.json"); new File(dataDir, "session.json"); new File(dataDir, "orders.json"); new File(dataDir, "mutations.json");
        // The database is produced lazily by `store.getValue()`. Every read goes through
        // ensureStore.
        store = new ImageCodec(new CloseOperation(this, (byte) 12));
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new CallbackDispatcher(this, (byte) 0);
        // A device ID is created only when none is stored or the stored one is blank, so it stays
        // stable across later constructions.
        String installed = prefs.getString(KEY_DEVICE_ID, "");
        if (installed == null || StringUtils.isBlank(installed)) {
            String androidId;
            try {
                // Any failure reading the Android ID is treated as a missing ID, which leads
                // installed() to a random UUID.
                androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable failure) {
                androidId = null;
            }
            // commit writes synchronously, so the ID is on disk before the constructor goes on.
            prefs.edit().putString(KEY_DEVICE_ID, installed(activity.getPackageName(), androidId != null ? androidId : "")).commit();
        }
        ScreenLock.refresh(activity, false);
        try {
            // Registration failures are swallowed, and the store then works without connectivity
            // callbacks. isValidatedNetwork still queries the current network directly.
            connectivity.registerDefaultNetworkCallback(networkCallback);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Derives the device ID. A usable Android ID gives a name-based UUID built from a fixed
     * prefix, the package name and the lowercased ID, so the same package and ID always give the
     * same result. Anything else gives a fresh random UUID.
     */
    private static String installed(String packageName, String androidId) {
        // The ID must be exactly 16 hex digits after lowercasing and must not be in the two-value
        // blocklist. An empty string fails the pattern and takes the random branch.
        if (!Pattern.compile("^[0-9a-f]{16}$").matcher(androidId.toLowerCase(Locale.ROOT)).matches() ||
                SetFactory.setOf("0000000000000000", "979b70e444b86aa5").contains(androidId.toLowerCase(Locale.ROOT))) {
            // fall-through handled below
        } else {
            byte[] source = ("Taro POS device/v1\n" + packageName + '\n' + androidId.toLowerCase(Locale.ROOT)).getBytes(Charsets.UTF_8);
            return UUID.nameUUIDFromBytes(source).toString();
        }
        return UUID.randomUUID().toString();
    }

    /**
     * Reports true only for a network that has internet capability, has been validated, and is not
     * behind a captive portal. A missing active network or missing capabilities give false.
     */
    public final boolean isValidatedNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    /**
     * Builds the status and posts it to the main thread through BridgeTask. If loadSnapshot fails,
     * a recovery-required status is posted instead, so the host still gets an answer.
     */
    public final void postStatus() {
        try {
            JSONObject status;
            try { status = loadSnapshot(); }
            catch (Exception ignored) {
                status = new JSONObject()
                        .put("supported", true).put("enabled", false)
                        .put("storageError", "OFFLINE_STORAGE_RECOVERY_REQUIRED")
                        .put("message", "Saved POS data needs recovery. Do not clear app storage.");
            }
            new Handler(activity.getMainLooper()).post(new BridgeTask(this, status, (byte) 9));
        } catch (Throwable failure) {
            // sneakyThrow rethrows the original throwable unchanged, including checked exceptions,
            // without wrapping it.
            throw sneakyThrow(failure);
        }
    }

    /**
     * Assembles the status object the host reads. It also mirrors some values into preferences and
     * verifies the stored LAN grant. Passing a null snapshot reports no snapshot and always drops
     * the device session.
     */
    public final JSONObject buildStatusJson(OfflineSnapshotStatus snapshot) throws IOException, JSONException {
        LocalPosDatabase database = ensureStore();
        // The boolean picks the outbox subset. false gives the pending counts shown as
        // pendingOrders and pendingMutations, and true gives the failed counts reported further
        // down.
        int orderMutations = database.countOutbox("order", false);
        int adminMutations = database.countOutbox("mutation", false);
        boolean enabled = prefs.getBoolean(KEY_ENABLED, true);
        boolean quietLocalMode = Objects2.areEqual(database.getMeta("localPricingProtocol"), "1");
        // This is the same preferences file as `prefs`. Its reminder keys are rewritten only when
        // a mirrored value differs, and apply writes them in the background.
        SharedPreferences reminderPrefs = activity.getSharedPreferences(PREFS_NAME, 0);
        boolean quiet = reminderPrefs.getBoolean("quiet_local_register", false);
        int pending = orderMutations + adminMutations;
        if (reminderPrefs.getBoolean("enabled", false) != enabled || reminderPrefs.getInt("reminder_pending_operations", 0) !=
                (pending < 0 ? 0 : pending) || quiet != quietLocalMode) {
            reminderPrefs.edit()
                    .putBoolean("enabled", enabled)
                    .putInt("reminder_pending_operations", pending < 0 ? 0 : pending)
                    .putBoolean("quiet_local_register", quietLocalMode)
                    .apply();
        }
        // Screen locking is turned on only when the database flag is set and the mirrored flag was
        // still false. That is the first status build after local pricing mode appears.
        if (quietLocalMode && !quiet) ScreenLock.enable(activity);
        ScreenLock.refresh(activity, false);
        boolean pinConfigured = hasPinConfigured();
        long now = System.currentTimeMillis();
        long lockedUntil = prefs.getLong(KEY_PIN_LOCK, 0L);
        boolean locked = pinConfigured && lockedUntil > now;
        // A lockout time that has already passed resets the count. For example, with lockedUntil =
        // now − 1 the count is 0 and 5 attempts remain. With lockedUntil = 0 (never locked) and 2
        // stored failures, 3 remain.
        int failedAttempts = 1L <= lockedUntil && lockedUntil <= now ? 0 : prefs.getInt(KEY_PIN_FAILED, 0);
        JSONObject deviceSession;
        try {
            String storedAuth = database.getMeta("lan-auth");
            // A missing grant parses as "{}", and getString then throws, which leaves
            // deviceSession null.
            JSONObject auth = new JSONObject(storedAuth == null ? "{}" : storedAuth);
            String grant = auth.getString("grant");
            String issuer = auth.getString("issuer");
            // The grant is checked against the database clock rather than
            // System.currentTimeMillis.
            JSONObject verified = TokenVerifier.verifyLanGrant(database.currentClockMillis(), grant, issuer);
            deviceSession = verified;
            // A grant is kept only when its user_id and store_id both equal the snapshot's values.
            // Otherwise the device is reported as having no LAN session.
            if (snapshot == null || verified.getLong("user_id") != snapshot.userId
                    || verified.getLong("store_id") != snapshot.storeId) deviceSession = null;
        } catch (Throwable failure) {
            deviceSession = null;
        }
        String deviceId = prefs.getString(KEY_DEVICE_ID, "");
        return new JSONObject()
                .put("supported", true).put("enabled", enabled).put("defaultEnabled", true)
                .put("localDatabase", 1).put("localRevisions", 1)
                .put("localDeltas", 1).put("localLan", 1)
                .put("sharedTablePlacement", 1).put("localFirst", true)
                .put("pagedQueues", true).put("trustedNow", database.currentClockMillis())
                .put("deviceLite", deviceSession != null ? deviceSession.optBoolean("dependent") : JSONObject.NULL)
                .put("modeSource", deviceSession != null ? deviceSession.optString("mode_source") : "account")
                .put("sessionAvailable", database.getMeta("session") != null)
                .put("deviceId", deviceId != null ? deviceId : "").put("networkAvailable", isValidatedNetwork())
                .put("networkQuality", isValidatedNetwork() ? "validated" : "offline_or_unvalidated")
                .put("snapshotAvailable", snapshot != null)
                .put("snapshotSavedAt", snapshot != null ? snapshot.savedAt : JSONObject.NULL)
                .put("storeId", snapshot != null ? snapshot.storeId : JSONObject.NULL)
                .put("userId", snapshot != null ? snapshot.userId : JSONObject.NULL)
                .put("pendingOrders", orderMutations).put("failedOrders", database.countOutbox("order", true))
                .put("pendingMutations", adminMutations).put("failedMutations", database.countOutbox("mutation", true))
                .put("pendingOperations", pending).put("lanPending", database.getLanIntent() == null ? 0 : 1)
                .put("offlineSessionActive", activity.getSharedPreferences(PREFS_NAME, 0).getBoolean("reminder_session_active", false))
                .put("syncReminderIntervalMs", 7_200_000L).put("pinConfigured", pinConfigured).put("pinLocked", locked)
                .put("pinAttemptsRemaining", locked ? 0 : RangeUtils.coerceIn(MAX_OFFLINE_PIN_ATTEMPTS - failedAttempts, 0, MAX_OFFLINE_PIN_ATTEMPTS))
                .put("pinRetryAfterMs", locked ? lockedUntil - now : 0L)
                .put("storage", "app-private-sqlite-wal-full");
    }

    /**
     * Turns the active snapshot header into an OfflineSnapshotStatus and builds the status from
     * it. With no header the status reports no snapshot.
     */
    public final JSONObject loadSnapshot() throws IOException, JSONException {
        synchronized (lock) {
            OfflineSnapshotStatus snapshotStatus = null;
            JSONObject header = ensureStore().getActiveHeader();
            if (header != null) {
                JSONObject user;
                JSONObject boot = header.optJSONObject("boot");
                snapshotStatus = new OfflineSnapshotStatus(header.optLong("savedAt"), header.optLong("storeId"),
                        boot != null && (user = boot.optJSONObject("user")) != null ? user.optLong("id") : 0L);
            }
            return buildStatusJson(snapshotStatus);
        }
    }

    public final String getDeviceId() { synchronized (lock) { String value = prefs.getString(KEY_DEVICE_ID, ""); return value != null ? value : "";} }

    /**
     * Dispatches one host request by its "action" field, all under `lock`, and returns the JSON
     * reply. Actions that touch remote data, history, drafts or shift totals first call
     * verifyBoundIdentity, so they fail unless the active snapshot matches the stored identity.
     */
    public final JSONObject handleLocalAction(JSONObject request) throws IOException, JSONException, OfflineException {
        JSONObject result;
        synchronized (lock) {
            LocalPosDatabase database = ensureStore();
            String action = request.getString("action");
            // getString throws on a missing key, so this check only guards a null returned by the
            // JSON library.
            if (action == null) throw new OfflineException("INVALID_LOCAL_ACTION", "Unknown local POS data action.", null, 4);
            switch (action) {
                case "manifest":
                    result = database.getActiveSnapshot();
                    break;
                case "orders":
                    // Paging defaults to offset 0 and limit 50. "working" defaults to true.
                    result = new JSONObject().put("orders", database.getLocalOrders(request.optInt("offset"), request.optInt("limit", 50), request.optBoolean("working", true)));
                    break;
                case "order":
                    result = new JSONObject().putOpt("order", database.getLocalOrder(request.get("id").toString()));
                    break;
                case "remote-order":
                {
                    StoreUser current = verifyBoundIdentity();
                    JSONObject order = request.getJSONObject("order");
                    // The incoming order must belong to the bound store and serialize to at most
                    // 1,000,000 characters.
                    if (order.getLong("store_id") != current.storeId || order.toString().length() > 1_000_000)
                        throw new IllegalArgumentException("Failed requirement.");
                    long watermark = request.getLong("watermark");
                    // The order is merged inside one database transaction together with the
                    // caller's watermark.
                    result = (JSONObject) database.runInTransaction(new PosReadTask(order, database, watermark));
                    break;
                }
                case "remote-changes":
                {
                    verifyBoundIdentity();
                    JSONArray changes = request.getJSONArray("changes");
                    long watermark = request.getLong("watermark");
                    result = new JSONObject().put("changes", (JSONArray) database.runInTransaction(new PosReadTask(changes, watermark, database)));
                    break;
                }
                case "history":
                {
                    verifyBoundIdentity();
                    JSONObject query = request.getJSONObject("query");
                    // Passes the caller's query object unchanged to queryOrderList.
                    result = database.queryOrderList(query);
                    break;
                }
                case "mappings":
                    result = new JSONObject().put("mappings", database.getIdentities());
                    break;
                case "page":
                    result = database.getSnapshotPart(request.optInt("offset"), request.getString("section"), request.optInt("limit", 50));
                    break;
                case "mark-attempt":
                {
                    String kind = request.getString("kind");
                    String mutationId = request.getString("id");
                    JSONObject entry = database.getOutboxEntry(kind, mutationId);
                    // A missing outbox entry fails with code OFFLINE_COMMAND_MISSING rather than
                    // creating a new entry.
                    if (entry == null) throw new OfflineException("OFFLINE_COMMAND_MISSING", "Saved command is unavailable.", null, 12);
                    entry.put("attempted", true);
                    database.updateOutboxCommand(kind, mutationId, entry);
                    result = new JSONObject().put("entry", entry);
                    break;
                }
                case "begin":
                {
                    JSONObject header = request.getJSONObject("header");
                    // Validation runs on a deep copy whose items are replaced by an empty array,
                    // because validateSnapshotIdentity requires posData.items. The copy absorbs
                    // sanitizeSnapshot's edits, so `header` reaches applyCommandInTransaction
                    // unaltered.
                    JSONObject bound = new JSONObject(header.toString());
                    bound.getJSONObject("posData").put("items", new JSONArray());
                    StoreUser incoming = validateSnapshotIdentity(bound, true);
                    // Order matters here. Pending outbox rows bound to another store or user block
                    // the change before the new identity is saved.
                    checkOutboxBinding(incoming); saveIdentity(incoming);
                    result = new JSONObject().put("generation", database.applyCommandInTransaction(header, request.getJSONObject("sections")));
                    break;
                }
                case "projections":
                    result = new JSONObject().put("changes", database.getProjections(request.optInt("offset"), request.optInt("limit", 50)));
                    break;
                case "part":
                    database.storeSnapshotPart(request.getString("generation"), request.getString("section"), request.optInt("offset"), request.getJSONArray("rows"));
                    result = new JSONObject().put("saved", true);
                    break;
                case "watermark":
                {
                    // A missing or unparsable projectionRevision reports revision 0.
                    long revision = 0L;
                    String storedRevision = database.getMeta("projectionRevision");
                    if (storedRevision != null) {
                        Long parsed = NumberParsing.toLongOrNull(storedRevision);
                        if (parsed != null) revision = parsed;
                    }
                    result = new JSONObject().put("revision", revision);
                    break;
                }
                case "commit":
                {
                    String generation = request.getString("generation");
                    // loadSnapshot locks `lock` again while this thread already holds it. Java
                    // monitors are reentrant, so this does not block.
                    result = database.getCachedReceipt(generation).put("status", loadSnapshot());
                    break;
                }
                case "shift-summary":
                {
                    StoreUser current = verifyBoundIdentity();
                    // The window defaults to end at the database clock plus 1 ms. The operator
                    // defaults to the bound user.
                    result = new JSONObject().put("data", database.summarizeLocalOrders(request.getLong("start"), request.optLong("end", database.currentClockMillis() + 1), request.optLong("operatorId", current.userId)));
                    break;
                }
                case "save-draft":
                {
                    StoreUser boundUser = verifyBoundIdentity();
                    JSONObject draft = request.getJSONObject("draft");
                    // The draft is rejected unless its clientId is a valid UUID, it belongs to the
                    // bound store and user, and it serializes to at most 1,000,000 characters.
                    if (!UUID_PATTERN.matches(draft.getString("clientId")) || draft.getLong("storeId") != boundUser.storeId || draft.getLong("userId") != boundUser.userId
                            || draft.toString().length() > 1_000_000) throw new IllegalArgumentException("Failed requirement.");
                    result = (JSONObject) database.runInTransaction(new SnapshotSyncTask(database, draft, (byte) 2));
                    break;
                }
                case "draft":
                {
                    String storedDraft = database.getMeta("draft-slot");
                    result = new JSONObject().putOpt("draft", storedDraft != null ? new JSONObject(storedDraft) : null);
                    break;
                }
                case "rebind-session":
                {
                    StoreUser storedIdentity = loadStoredIdentity();
                    JSONObject boot = request.getJSONObject("boot");
                    // Builds a candidate from the active header with the new boot object. It must
                    // validate to exactly the stored identity before the boot object is saved, so
                    // a rebind cannot switch store or user.
                    JSONObject incoming = new JSONObject(String.valueOf(database.getActiveHeader())).put("boot", boot);
                    incoming.getJSONObject("posData").put("items", new JSONArray());
                    if (!validateSnapshotIdentity(incoming, true).equals(storedIdentity)) throw new IllegalArgumentException("Failed requirement.");
                    database.runInTransaction(new SnapshotSyncTask(database, boot, (byte) 0));
                    result = new JSONObject().put("saved", true);
                    break;
                }
                case "remote-revision":
                {
                    verifyBoundIdentity();
                    JSONObject revision = request.optJSONObject("value");
                    if (revision != null) {
                        // When a value is supplied, both "catalog" and "orders" must be present
                        // and non-negative. A missing field reads as −1 and is rejected.
                        if (revision.optLong("catalog", -1) < 0L || revision.optLong("orders", -1) < 0L) throw new IllegalArgumentException("Failed requirement.");
                        database.putMeta("remote-revision", revision.toString());
                    }
                    String stored = database.getMeta("remote-revision");
                    // Returns what is stored after any write. With nothing stored, both revisions
                    // are −1.
                    result = new JSONObject().put("revision", stored != null ? new JSONObject(stored) : new JSONObject().put("catalog", -1).put("orders", -1));
                    break;
                }
                default:
                    throw new OfflineException("INVALID_LOCAL_ACTION", "Unknown local POS data action.", null, 4);
            }
        }
        return result;
    }

    /**
     * Returns the database, running one-time preparation on first use. That preparation is a
     * transaction given the data directory and the stored next mutation sequence, which defaults
     * to 1. Any failure becomes OFFLINE_STORAGE_RECOVERY_REQUIRED with the cause's message as its
     * reason.
     */
    public final LocalPosDatabase ensureStore() {
        try {
            if (!loaded) {
                try {
                    LocalPosDatabase database = (LocalPosDatabase) store.getValue();
                    database.runInTransaction(new PosReadTask(database, dataDir, prefs.getLong(KEY_NEXT_MUTATION_SEQUENCE, 1), (byte) 1));
                    loaded = true;
                }
                catch (Exception failure) {
                    throw new OfflineException("OFFLINE_STORAGE_RECOVERY_REQUIRED", "Saved POS data could not be read. It has been preserved; do not clear app storage.", new JSONObject().put("reason", failure.getMessage()), 8);
                }
            }
            return (LocalPosDatabase) store.getValue();
        } catch (Throwable failure) { throw sneakyThrow(failure); }
    }

    /**
     * Builds the lockout error. retryAfterMs is clamped to 0 when lockedUntil has already passed.
     */
    public static OfflineException lockedError(long lockedUntil, long now) throws JSONException {
        long remainingMillis = lockedUntil - now;
        return new OfflineException("OFFLINE_PIN_LOCKED",
                "Too many offline PIN attempts. Wait before trying again.",
                new JSONObject().put("lockedUntil", lockedUntil)
                        .put("retryAfterMs", remainingMillis < 0 ? 0 : remainingMillis),
                8);
    }

    /**
     * Negative remaining counts are reported as 0.
     */
    public static OfflineException invalidPinError(int attemptsRemaining) throws JSONException {
        return new OfflineException("INVALID_OFFLINE_PIN",
                "The offline PIN, user, or outlet does not match this register.",
                new JSONObject().put("attemptsRemaining", attemptsRemaining < 0 ? 0 : attemptsRemaining),
                8);
    }

    /**
     * Returns the snapshot's JSON text when it is at most 12,000,000 characters. Longer text goes
     * to ErrorReporter.report with OFFLINE_SNAPSHOT_TOO_LARGE.
     */
    public static String toStorableJson(JSONObject snapshot) {
        String json = snapshot.toString();
        if (json.length() <= 12_000_000) return json;
        ErrorReporter.report("OFFLINE_SNAPSHOT_TOO_LARGE",
                "The outlet data is too large for offline storage on this device.", null, 4);
        return null;
    }

    /**
     * Hashes a new PIN with a fresh 32-byte random salt at 310,000 iterations. It tries
     * HMAC-SHA256 first and falls back to HMAC-SHA1 when the first cannot be derived. The first
     * algorithm that works is recorded in the PinRecord for verifyPin to reuse.
     */
    public static PinRecord createPinRecord(String pin) {
        byte[] salt = new byte[32];
        new SecureRandom().nextBytes(salt);
        List<String> algorithms = ListUtils.listOf("PBKDF2WithHmacSHA256", "PBKDF2WithHmacSHA1");
        Iterator<String> iterator = algorithms.iterator();
        while (iterator.hasNext()) {
            String algorithm = iterator.next();
            byte[] hash;
            try {
                hash = deriveKey(pin, salt, 310_000, algorithm);
            } catch (Throwable failure) {
                hash = null;
            }
            if (hash != null) return new PinRecord(algorithm, salt, hash);
        }
        ErrorReporter.report("OFFLINE_PIN_UNAVAILABLE",
                "This Android device cannot securely store an offline PIN.", null, 4);
        return null;
    }

    public static byte[] deriveKey(String pin, byte[] salt, int iterations, String algorithm)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // A 256-bit key length gives a 32-byte result, which is the length verifyPin requires of
        // the stored verifier.
        PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt, iterations, 256);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            return factory.generateSecret(spec).getEncoded();
        } finally { spec.clearPassword(); }
    }

    /**
     * A PIN counts as configured only when every stored field is plausible. That means version 1,
     * a known algorithm, iterations in range, a non-blank salt and verifier, and positive store
     * and user IDs. The salt and verifier are not decoded here.
     */
    public final boolean hasPinConfigured() {
        if (prefs.getInt(KEY_PIN_VERSION, 0) != 1) return false;
        String algorithm = prefs.getString(KEY_PIN_ALGO, "");
        if (!SetFactory.setOf("PBKDF2WithHmacSHA256", "PBKDF2WithHmacSHA1").contains(algorithm != null ? algorithm : "")) return false;
        int iterations = prefs.getInt(KEY_PIN_ITER, 0);
        if (iterations < MINIMUM_PBKDF2_ITERATIONS || iterations > MAXIMUM_PBKDF2_ITERATIONS) return false;
        String salt = prefs.getString(KEY_PIN_SALT, "");
        if (salt == null || StringUtils.isBlank(salt)) return false;
        String verifier = prefs.getString(KEY_PIN_VERIFIER, "");
        if (verifier == null || StringUtils.isBlank(verifier)) return false;
        return prefs.getLong(KEY_PIN_STORE, 0) > 0 && prefs.getLong(KEY_PIN_USER, 0) > 0;
    }

    /**
     * Prefers the explicitly saved store and user when both are positive. Otherwise it falls back
     * to the identity bound to the PIN, which is null when no PIN is configured.
     */
    public final StoreUser loadStoredIdentity() {
        long savedStoreId = prefs.getLong(KEY_STORE, 0);
        long savedUserId = prefs.getLong(KEY_USER, 0);
        return savedStoreId > 0 && savedUserId > 0 ? new StoreUser(savedStoreId, savedUserId) : loadPinIdentity();
    }

    public final StoreUser loadPinIdentity() {
        return hasPinConfigured() ? new StoreUser(prefs.getLong(KEY_PIN_STORE, 0), prefs.getLong(KEY_PIN_USER, 0)) : null;
    }

    /**
     * Accepts only relative /api/ URLs of 1 to 2,048 characters, with no "//" prefix, no fragment
     * and no CR or LF. The query string is stripped before matching. For example, PATCH
     * /api/orders/12/status?x=1 matches as /api/orders/12/status, while GET never matches and
     * method names are compared case-sensitively.
     */
    public static boolean isAllowedRoute(String method, String url) {
        if (url.length() < 1 || url.length() >= 2_049 || !StringUtils.startsWith(url, "/api/", false)
                || StringUtils.startsWith(url, "//", false) || StringUtils.indexOf(url, '#', 0) >= 0
                || StringUtils.indexOf(url, '\r', 0) >= 0 || StringUtils.indexOf(url, '\n', 0) >= 0)
            return false;
        String path = StringUtils.substringBefore(url, '?');
        List<ConnectionTask<String, IdPattern>> routes = OFFLINE_ROUTES;
        if (routes != null && routes.isEmpty()) return false;
        for (ConnectionTask<String, IdPattern> route : routes) if (method.equals(route.first) && route.second.matches(path)) return true;
        return false;
    }

    /**
     * Cleans the snapshot, then checks its schema, store, user, catalog and the store grant. With
     * enforceOfflineAuthorization set, it also checks the session flag, the cashier's offline
     * permission and the subscription. It returns the snapshot's store and user on success.
     */
    public final StoreUser validateSnapshotIdentity(JSONObject snapshot, boolean enforceOfflineAuthorization) throws IOException, JSONException {
        sanitizeSnapshot(snapshot);
        long storeId = snapshot.optLong("storeId");
        if (snapshot.optInt("schema", 0) != 1 || storeId < 1) {
            ErrorReporter.report("INVALID_OFFLINE_SNAPSHOT",
                    "The offline outlet snapshot is invalid.", null, 4);
            return null;
        }
        JSONObject boot = snapshot.optJSONObject("boot");
        if (enforceOfflineAuthorization && boot != null) {
            JSONObject session = boot.optJSONObject("session");
            // A session without the offline_allowed flag is allowed. Only an explicit false is
            // refused.
            if (session != null && !session.optBoolean("offline_allowed", true)) {
                ErrorReporter.report("OFFLINE_SESSION_FORBIDDEN",
                        "This support session requires a live connection.", null, 4);
                return null;
            }
        }
        JSONObject user = boot != null ? boot.optJSONObject("user") : null;
        JSONObject posData = snapshot.optJSONObject("posData");
        long userId = user != null ? user.optLong("id") : 0L;
        if (userId < 1 || posData == null || posData.optJSONArray("items") == null) {
            ErrorReporter.report("INVALID_OFFLINE_SNAPSHOT",
                    "The offline snapshot is missing the signed-in user or catalog.", null, 4);
            return null;
        }
        JSONArray storesValue = boot != null ? boot.optJSONArray("stores") : null;
        JSONArray stores = storesValue != null ? storesValue : new JSONArray();
        Iterator<Integer> indices = RangeUtils.rangeUntil(0, stores.length()).iterator();
        boolean selectedStoreIsGranted = false;
        while (indices.hasNext()) {
            JSONObject store = stores.optJSONObject(indices.next());
            if (store != null && store.optLong("id") == storeId) {
                selectedStoreIsGranted = true; break;
            }
        }
        if (!selectedStoreIsGranted) {
            ErrorReporter.report("INVALID_OFFLINE_SNAPSHOT",
                    "The saved outlet is not assigned to this cashier.", null, 4);
            return null;
        }
        if (enforceOfflineAuthorization) {
            JSONObject cashierProfile = posData.optJSONObject("cashierProfile");
            JSONObject behavior = cashierProfile != null ? cashierProfile.optJSONObject("behavior") : null;
            // Only an explicit true passes. A missing profile or behavior yields null and is
            // refused.
            Boolean permissionsComplete = behavior != null ? behavior.optBoolean("offline_mode_allowed", false) : null;
            if (!Objects2.areEqual(permissionsComplete, Boolean.TRUE)) {
                ErrorReporter.report("OFFLINE_NOT_ALLOWED",
                        "An administrator must allow offline mode in POS settings first.", null, 4);
                return null;
            }
        }
        if (enforceOfflineAuthorization) {
            JSONObject entitlements = null;
            JSONObject byStore = boot != null ? boot.optJSONObject("entitlements_by_store") : null;
            // Entitlements for this store ID take priority, and the account-wide entitlements are
            // the fallback.
            if (byStore != null) entitlements = byStore.optJSONObject(String.valueOf(storeId));
            if (entitlements == null) entitlements = boot != null ? boot.optJSONObject("entitlements") : null;
            boolean unrestricted = CollectionUtils.contains(ListUtils.listOf("admin_it_provider", "admin_operation_provider"),
                    user != null ? user.optString("role") : null) ||
                    (entitlements != null && entitlements.optBoolean("demo_exempt", false));
            long end = 0L;
            if (entitlements != null) {
                long value = entitlements.optLong("period_end", 0L);
                Long periodEnd = Long.valueOf(value);
                if (value <= 0) periodEnd = null;
                end = periodEnd != null ? periodEnd.longValue() : 0L;
            }
            // A missing or non-positive period_end falls back to trial.ends_at. For example, with
            // period_end 0, ends_at 1000 and a database clock of 999, the check passes. At 1000 it
            // fails as expired.
            if (end <= 0 && entitlements != null) {
                JSONObject trial = entitlements.optJSONObject("trial");
                end = trial != null ? trial.optLong("ends_at", 0L) : 0L;
            }
            if (!unrestricted && (entitlements == null || !entitlements.optBoolean("active", false) ||
                    end <= 0 || ensureStore().currentClockMillis() >= end)) {
                ErrorReporter.report("SUBSCRIPTION_EXPIRED",
                        "Subscription expired. Renew to unlock all menus.", null, 4);
                return null;
            }
        }
        return new StoreUser(storeId, userId);
    }

    /**
     * Validates the active header under full offline authorization and requires it to match
     * loadStoredIdentity. Every guarded local action relies on this result.
     */
    public final StoreUser verifyBoundIdentity() throws IOException, JSONException {
        JSONObject header = ensureStore().getActiveHeader();
        if (header == null) {
            ErrorReporter.report("OFFLINE_SNAPSHOT_MISSING",
                    "This device has no downloaded outlet data.", null, 12);
            return null;
        }
        // Items are emptied only so the catalog check passes. This edits the object returned by
        // getActiveHeader, not a copy.
        header.getJSONObject("posData").put("items", new JSONArray());
        StoreUser boundIdentity = validateSnapshotIdentity(header, true);
        if (!boundIdentity.equals(loadStoredIdentity())) {
            ErrorReporter.report("OFFLINE_SNAPSHOT_BINDING_MISMATCH",
                    "The saved outlet does not match this cashier.", null, 4);
            return null;
        }
        return boundIdentity;
    }

    /**
     * Finds any outbox row whose store or user differs from the incoming identity. An empty outbox
     * never conflicts.
     */
    public final void checkOutboxBinding(StoreUser incoming) throws IOException {
        SQLiteOpenHelper helper = ensureStore();
        long storeId = incoming.storeId;
        long userId = incoming.userId;

        SQLiteDatabase database = helper.getReadableDatabase();
        boolean hasConflict;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(
                "SELECT 1 FROM outbox WHERE store_id<>? OR user_id<>? LIMIT 1",
                new String[]{String.valueOf(storeId), String.valueOf(userId)}
            );
            hasConflict = cursor.moveToFirst();
        } finally {
            // The cursor is closed in finally, so it is released even when the query or
            // moveToFirst throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        if (hasConflict) {
            ErrorReporter.report("OFFLINE_QUEUE_BINDING_MISMATCH",
                    "Synchronize pending work before changing this register's employee or outlet.", null, 4);
        }
    }

    /**
     * When a PIN is already bound to a different store or user, offline mode is re-enabled and
     * every PIN field is cleared first. The old PIN cannot then unlock the new identity. The store
     * and user are then committed synchronously.
     */
    public final void saveIdentity(StoreUser incoming) {
        StoreUser existingUser = loadPinIdentity();
        boolean identityChanged = existingUser != null && !Objects2.areEqual(loadPinIdentity(), incoming);
        if (identityChanged) {
            updateEnabled(true);
        }
        boolean saved = (this.prefs.edit()).putLong(KEY_STORE, incoming.storeId).putLong(KEY_USER, incoming.userId).commit();
        if (!saved) {
            ErrorReporter.report("OFFLINE_STORAGE_FAILED",
                    "Could not save the register identity on this device.", null, 12);
        }
    }

    /**
     * Sets the enabled flag and removes the whole PIN record along with its failure count and
     * lockout. hasPinConfigured returns false afterwards until a new record is saved.
     */
    public final void updateEnabled(boolean enabled) {
        SharedPreferences.Editor editor;
        editor = prefs.edit();
        editor.putBoolean(KEY_ENABLED, enabled).remove(KEY_PIN_VERSION).remove(KEY_PIN_ALGO)
                .remove(KEY_PIN_ITER).remove(KEY_PIN_SALT).remove(KEY_PIN_VERIFIER)
                .remove(KEY_PIN_STORE).remove(KEY_PIN_USER).remove(KEY_PIN_FAILED)
                .remove(KEY_PIN_LOCK);

        if (!editor.commit()) {
            ErrorReporter.report("OFFLINE_STORAGE_FAILED",
                    "Could not update offline mode on this device.", null, 12);
        }
    }

    /**
     * Re-derives the key with the stored algorithm, salt and iteration count and compares it with
     * the stored verifier. Any out-of-range setting, decode error, wrong length or derivation
     * failure gives false, never an exception.
     */
    public final boolean verifyPin(String pin) {
        String storedAlgorithm = prefs.getString(KEY_PIN_ALGO, "");
        String algorithm = storedAlgorithm != null ? storedAlgorithm : "";
        int iterations = prefs.getInt(KEY_PIN_ITER, 0);

        if (!SetFactory.setOf("PBKDF2WithHmacSHA256", "PBKDF2WithHmacSHA1").contains(algorithm)
                || iterations < MINIMUM_PBKDF2_ITERATIONS || iterations > MAXIMUM_PBKDF2_ITERATIONS) {
            return false;
        }
        byte[] salt = readPinBytes(KEY_PIN_SALT);
        if (salt == null) return false;

        byte[] expected = readPinBytes(KEY_PIN_VERIFIER);
        // Both salt and verifier must be 32 bytes, matching createPinRecord's salt size and
        // deriveKey's 256-bit output.
        if (expected == null || expected.length != 32 || salt.length != 32) return false;

        byte[] derived;
        try {
            derived = deriveKey(pin, salt, iterations, algorithm);
        } catch (Throwable failure) {
            derived = null;
        }
        // MessageDigest.isEqual compares every byte rather than stopping at the first mismatch.
        return derived != null && MessageDigest.isEqual(expected, derived);
    }

    /**
     * Decodes a Base64 preference without line wrapping. Malformed input returns null.
     */
    public final byte[] readPinBytes(String key) {
        try {
            String stored = prefs.getString(key, "");
            return Base64.decode(stored != null ? stored : "", Base64.NO_WRAP);
        } catch (Throwable failure) {
            return null;
        }
    }

    /**
     * Always throws. It adds one failure and either reports the attempts left or starts a lockout.
     * For example, 3 stored failures become 4 and give attemptsRemaining 1. A fifth failure stores
     * 5, sets lockedUntil to now + 300,000, and throws OFFLINE_PIN_LOCKED.
     */
    public final void registerPinFailure(long now) throws JSONException, OfflineException {
        int nextFailedAttempts = prefs.getInt(KEY_PIN_FAILED, 0) + 1;

        if (nextFailedAttempts >= MAX_OFFLINE_PIN_ATTEMPTS) {
            long lockedUntil = now + PIN_LOCKOUT_MILLIS;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_PIN_FAILED, MAX_OFFLINE_PIN_ATTEMPTS);
            editor.putLong(KEY_PIN_LOCK, lockedUntil);
            editor.commit();
            throw lockedError(lockedUntil, now);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_PIN_FAILED, nextFailedAttempts);
        // Clearing the lock time here keeps buildStatusJson from treating an old expired lockout
        // as a reset of the growing count.
        editor.putLong(KEY_PIN_LOCK, 0L);
        editor.commit();
        throw invalidPinError(MAX_OFFLINE_PIN_ATTEMPTS - nextFailedAttempts);
    }

    /**
     * Runs the operation with the prepared database while holding `lock`. The operation's
     * exceptions propagate unchanged.
     */
    public final Object runWithStore(CallbackFunction operation) {
        Object result;
        synchronized (lock) {
            result = operation.invoke(ensureStore());
        }
        return result;
    }

    // Serializes JSON with object keys in sorted order.
    public final String toCanonicalJson(Object value) {
        // Object keys are sorted before joining, so objects with the same content always give the
        // same text whatever their insertion order.
        if (value instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) value).keys();
            return CollectionUtils.joinToString(CollectionUtils.sorted(Sequences.toList(Sequences.fromIterator(keys))),
                    null, "{", "}", new JsonKeyRenderer(this, value, (byte) 0), 25);
        }

        if (value instanceof JSONArray) {
            Iterable<Integer> indices = RangeUtils.rangeUntil(0, ((JSONArray) value).length());
            return CollectionUtils.joinToString(indices, null, "[", "]", new JsonKeyRenderer(this, value, (byte) 1), 25);
        }

        // Scalars are serialized by wrapping them in a one-element array and stripping the
        // brackets. This reuses the library's quoting, so abc becomes ["abc"] and then "abc", and
        // 5 becomes 5.
        return StringUtils.removeSurrounding(new JSONArray().put(value).toString(), "[", "]");
    }

    /**
     * Records a failed send on an outbox entry by adding one to attempts, stamping wall-clock time
     * and keeping at most 500 characters of the message. A missing entry is ignored.
     */
    public final void recordAttemptFailure(String kind, String mutationId, String message)
            throws IOException, JSONException {
        LocalPosDatabase database = ensureStore();
        JSONObject entry;
        entry = database.getOutboxEntry(kind, mutationId);
        if (entry == null) return;

        int previousAttempts = entry.optInt("attempts");
        entry.put("attempts", previousAttempts + 1)
                .put("lastAttemptAt", System.currentTimeMillis())
                .put("lastError", StringUtils.truncate(500, message));
        database.updateOutboxCommand(kind, mutationId, entry);
    }

    // Drops cached offline views whose binding does not match the snapshot's company, store and user.
    public static void sanitizeSnapshot(JSONObject snapshot) {
        JSONObject posData = snapshot.optJSONObject("posData");
        if (posData == null) return;
        JSONObject offlineViews = posData.optJSONObject("offlineViews");
        if (offlineViews == null) return;
        JSONObject binding = offlineViews.optJSONObject("binding");
        long storeId = snapshot.optLong("storeId");
        JSONObject boot = snapshot.optJSONObject("boot");
        JSONArray storesValue = boot != null ? boot.optJSONArray("stores") : null;
        JSONArray stores = storesValue != null ? storesValue : new JSONArray();
        Iterable<Integer> indices = RangeUtils.rangeUntil(0, stores.length());
        ArrayList<JSONObject> storesList = new ArrayList<>();
        Iterator<Integer> storeIterator = indices.iterator();
        while (storeIterator.hasNext()) {
            JSONObject value = stores.optJSONObject(storeIterator.next());
            if (value != null) storesList.add(value);
        }
        Iterator<JSONObject> storeIterator2 = storesList.iterator();
        JSONObject selectedStore = null;
        while (true) {
            if (storeIterator2.hasNext()) {
                JSONObject candidate = storeIterator2.next();
                if (candidate.optLong("id") == storeId) {
                    selectedStore = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        JSONObject companyValue = boot != null ? boot.optJSONObject("company") : null;
        Long directCompanyId = selectedStore != null ? Long.valueOf(selectedStore.optLong("company_id")) : null;
        if (directCompanyId != null && directCompanyId <= 0) directCompanyId = null;
        if (directCompanyId == null) {
            if (companyValue != null) directCompanyId = companyValue.optLong("id", 0) > 0 ? companyValue.optLong("id") : null;
        }
        if (directCompanyId == null) {
            directCompanyId = boot != null && boot.optJSONObject("user") != null ? Long.valueOf(boot.optJSONObject("user").optLong("company_id")) : null;
        }
        long userId = boot != null && boot.optJSONObject("user") != null ? boot.optJSONObject("user").optLong("id") : 0L;
        long companyId = directCompanyId != null ? directCompanyId : 0L;
        // Any non-positive ID, a missing binding, a binding schema other than 1, or any ID
        // mismatch removes the whole offlineViews object.
        if (companyId < 1 || storeId < 1 || userId < 1 || binding == null || binding.optInt("schema") != 1 ||
                binding.optLong("companyId") != companyId || binding.optLong("storeId") != storeId ||
                binding.optLong("userId") != userId)
            posData.remove("offlineViews");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
