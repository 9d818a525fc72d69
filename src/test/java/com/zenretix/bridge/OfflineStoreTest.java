/*
 * Drives the offline store through JSON page actions sent via a page harness and checks each
 * reply. The actions cover turning offline mode on and off with a snapshot and four-digit PIN, PIN
 * lockout, and the session reminder alarm and notification. They also cover snapshot and session
 * storage, the order and mutation queues, local register data generations, network status pushes,
 * the one-time import of older JSON files and the update gate. Each test starts its own harness
 * and the After method stops it; the ok and error helpers assert the reply's ok flag and return
 * its result or error object.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Offline store: the offline page actions, the one-time import and the sync reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class OfflineStoreTest {
    /**
     * Fixed UUID-shaped ids; a clientId that is not a UUID is refused, so the ids keep this shape.
     * MUTATION_ID also serves as a draft clientId and as a second, distinct order clientId in the
     * store mismatch case.
     */
    private static final String ORDER_ID = "3f1c2a10-5b6d-4e7f-8a9b-0c1d2e3f4a5b";
    private static final String MUTATION_ID = "7a2b3c4d-1e2f-4a3b-9c4d-5e6f7a8b9c0d";
    /**
     * Set by each test's start call and stays null if a test throws before starting, which is why
     * stop checks it.
     */
    private PageHarness page;

    /**
     * Runs after every test, so the harness is stopped even when an assertion fails; in the import
     * test it stops the second harness started there.
     */
    @After
    public void stop() {
        if (page != null) {
            page.stop();
        }
    }

    /**
     * Builds a schema 1 snapshot for store 7 whose boot user is id 3 in company 1, with one item
     * named Tea, active entitlements and a cashier profile allowing offline mode. Tests copy and
     * adjust it: schema 2 is rejected, a later savedAt replaces it, and with localPricingProtocol
     * added it serves as a local data header.
     */
    private static JSONObject snapshot() throws Exception {
        return new JSONObject().put("schema", 1).put("storeId", 7).put("savedAt", 1000)
                .put("boot", new JSONObject().put("user", new JSONObject().put("id", 3).put("company_id", 1))
                        .put("stores", new JSONArray().put(new JSONObject().put("id", 7)))
                        .put("entitlements", new JSONObject().put("active", true).put("period_end", 4102444800000L)))
                .put("posData", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", 1).put("name", "Tea")))
                        .put("cashierProfile", new JSONObject().put("behavior", new JSONObject().put("offline_mode_allowed", true))));
    }

    /**
     * Sends one action and insists on a reply whose ok is true; the failure message includes the
     * whole reply. Returns the result object, or null when the reply has none, because
     * optJSONObject is used.
     */
    private JSONObject ok(String action, JSONObject payload) throws Exception {
        JSONObject reply = page.request(action, payload);
        assertNotNull(action + " got no reply", reply);
        assertTrue(action + ": " + reply, reply.getBoolean("ok"));
        return reply.optJSONObject("result");
    }

    /**
     * Counterpart of ok: requires ok to be false and returns the error object, whose code, message
     * or details the tests inspect; getJSONObject throws if the reply carries no error.
     */
    private JSONObject error(String action, JSONObject payload) throws Exception {
        JSONObject reply = page.request(action, payload);
        assertNotNull(action + " got no reply", reply);
        assertFalse(action + ": " + reply, reply.getBoolean("ok"));
        return reply.getJSONObject("error");
    }

    /**
     * Most tests call this first so a snapshot for store 7 and user 3 and the PIN 1234 exist; the
     * status it returns carries those ids.
     */
    private JSONObject enable() throws Exception {
        return ok("configureOfflineMode", new JSONObject().put("enabled", true).put("snapshot", snapshot()).put("pin", "1234"));
    }

    /**
     * Builds an offline order with total 450 and a local order whose id is -1; passing 8 instead
     * of 7 causes the store mismatch, and resolving later maps that -1 to a server id.
     */
    private static JSONObject order(long storeId) throws Exception {
        return new JSONObject().put("clientId", ORDER_ID)
                .put("payload", new JSONObject().put("store_id", storeId).put("total", 450))
                .put("localOrder", new JSONObject().put("id", -1).put("total", 450));
    }

    @Test
    public void offlineModeTurnsOnWithAFourDigitPinAndOffAgain() throws Exception {
        page = PageHarness.start();
        // Enabling without a snapshot fails first; then a PIN containing a letter fails even with
        // a snapshot present.
        assertEquals("OFFLINE_SNAPSHOT_REQUIRED", error("configureOfflineMode", new JSONObject().put("enabled", true).put("pin", "1234")).getString("code"));
        assertEquals("INVALID_OFFLINE_PIN", error("configureOfflineMode", new JSONObject().put("enabled", true).put("snapshot", snapshot()).put("pin", "12a4")).getString("code"));
        JSONObject status = enable();
        assertTrue(status.getBoolean("enabled"));
        assertTrue(status.getBoolean("pinConfigured"));
        assertTrue(status.getBoolean("snapshotAvailable"));
        assertEquals(7, status.getLong("storeId"));
        assertEquals(3, status.getLong("userId"));
        // Turning offline mode off clears the PIN configuration but keeps the snapshot, as the
        // status call after it shows.
        JSONObject off = ok("configureOfflineMode", new JSONObject().put("enabled", false));
        assertFalse(off.getBoolean("enabled"));
        assertFalse(off.getBoolean("pinConfigured"));
        assertTrue(ok("getOfflineModeStatus", null).getBoolean("snapshotAvailable"));
    }

    @Test
    public void pinUnlocksAndFiveWrongTriesLockItForFiveMinutes() throws Exception {
        page = PageHarness.start();
        enable();
        JSONObject pin = new JSONObject().put("pin", "1234").put("storeId", 7).put("userId", 3);
        assertTrue(ok("verifyOfflinePin", pin).getBoolean("verified"));
        // The right PIN sent for user 4 instead of 3 still counts as a wrong try, so the PIN is
        // bound to the user; this first miss leaves 4 attempts.
        JSONObject otherUser = error("verifyOfflinePin", new JSONObject(pin.toString()).put("userId", 4));
        assertEquals("INVALID_OFFLINE_PIN", otherUser.getString("code"));
        assertEquals(4, otherUser.getJSONObject("details").getInt("attemptsRemaining"));
        // Three more wrong PINs count down 3, 2, 1; the fifth miss overall is then reported as a
        // lock instead of a further count.
        for (int remaining = 3; remaining >= 1; remaining--) {
            JSONObject wrong = error("verifyOfflinePin", new JSONObject(pin.toString()).put("pin", "9999"));
            assertEquals(remaining, wrong.getJSONObject("details").getInt("attemptsRemaining"));
        }
        JSONObject locked = error("verifyOfflinePin", new JSONObject(pin.toString()).put("pin", "9999"));
        assertEquals("OFFLINE_PIN_LOCKED", locked.getString("code"));
        long retry = locked.getJSONObject("details").getLong("retryAfterMs");
        // The lock lasts five minutes, 300000 ms; the lower bound of 290000 allows for time
        // passing between the lock and the reply.
        assertTrue(String.valueOf(retry), retry > 290_000 && retry <= 300_000);
        // Once locked, even the correct PIN is refused with the lock code.
        assertEquals("OFFLINE_PIN_LOCKED", error("verifyOfflinePin", pin).getString("code"));
        JSONObject status = ok("getOfflineModeStatus", null);
        assertTrue(status.getBoolean("pinLocked"));
        assertEquals(0, status.getInt("pinAttemptsRemaining"));
    }

    @Test
    public void sessionLockArmsTheTwoHourReminderAndItsAlarmShowsTheNotice() throws Exception {
        page = PageHarness.start();
        enable();
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Enabling alone arms no alarm; the alarm appears only after the session is set active.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        JSONObject locked = ok("setOfflineSessionState", new JSONObject().put("active", true).put("reason", "network"));
        assertTrue(locked.getBoolean("updated"));
        assertTrue(locked.getJSONObject("status").getBoolean("offlineSessionActive"));
        // The reminder repeats every 7200000 ms, which is two hours.
        assertEquals(7_200_000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
        // Clearing the shadow alarms and then sending BOOT_COMPLETED checks that a reboot re-arms
        // the same two-hour reminder while the session stays active; idle lets the broadcast run.
        ShadowAlarmManager.reset();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        PageHarness.idle();
        assertEquals(7_200_000L, shadowOf(alarms).peekNextScheduledAlarm().interval);

        // Sending the reminder's own action directly shows notification 7307, whose tap intent
        // opens the main activity with open_offline_sync set.
        context.sendBroadcast(new Intent("com.zenretix.bridge.action.OFFLINE_SYNC_REMINDER").setPackage(context.getPackageName()));
        PageHarness.idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(7307);
        assertNotNull(notice);
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("open_offline_sync", false));

        // Ending the session cancels both the alarm and the notice.
        assertFalse(ok("setOfflineSessionState", new JSONObject().put("active", false)).getJSONObject("status").getBoolean("offlineSessionActive"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(7307));

        // A quiet local register (its published data says localPricingProtocol 1) gets no reminder.
        ok("setOfflineSessionState", new JSONObject().put("active", true));
        // Reactivating re-arms the alarm, so the null check after the commit shows that the
        // committed data removed it.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The begin declares zero rows for data.items, so the commit can follow at once with no
        // part step; the header carries localPricingProtocol 1.
        String generation = ok("localPosData", new JSONObject().put("action", "begin").put("header", snapshot().put("localPricingProtocol", 1))
                .put("sections", new JSONObject().put("data.items", 0))).getString("generation");
        ok("localPosData", new JSONObject().put("action", "commit").put("generation", generation));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void snapshotAndSessionAreSavedAndReadBack() throws Exception {
        page = PageHarness.start();
        enable();
        // A snapshot with schema 2 instead of 1 is refused as invalid.
        JSONObject bad = snapshot().put("schema", 2);
        assertEquals("INVALID_OFFLINE_SNAPSHOT", error("saveOfflineSnapshot", new JSONObject().put("snapshot", bad)).getString("code"));
        // A newer snapshot with savedAt 2000 and a second item replaces the stored one; reading
        // back shows savedAt 2000 and both items, with Cake at index 1.
        JSONObject newer = snapshot().put("savedAt", 2000);
        newer.getJSONObject("posData").getJSONArray("items").put(new JSONObject().put("id", 2).put("name", "Cake"));
        assertEquals(2000, ok("saveOfflineSnapshot", new JSONObject().put("snapshot", newer)).getLong("snapshotSavedAt"));
        JSONObject read = ok("getOfflineSnapshot", null);
        assertEquals(2000, read.getJSONObject("status").getLong("snapshotSavedAt"));
        JSONArray items = read.getJSONObject("snapshot").getJSONObject("posData").getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals("Cake", items.getJSONObject(1).getString("name"));

        // A session object is stored and read back by its token; after clearing, getPosSession
        // still succeeds but its result has no session key.
        JSONObject session = snapshot().put("token", "abc");
        assertTrue(ok("savePosSession", new JSONObject().put("session", session)).getBoolean("saved"));
        assertEquals("abc", ok("getPosSession", null).getJSONObject("session").getString("token"));
        assertTrue(ok("clearPosSession", null).getBoolean("cleared"));
        assertFalse(ok("getPosSession", null).has("session"));

        // After offline mode is disabled, saving even a valid snapshot fails with the disabled
        // code.
        ok("configureOfflineMode", new JSONObject().put("enabled", false));
        assertEquals("OFFLINE_MODE_DISABLED", error("saveOfflineSnapshot", new JSONObject().put("snapshot", newer)).getString("code"));
    }

    @Test
    public void orderQueueEnqueuesListsFailsAndResolves() throws Exception {
        page = PageHarness.start();
        enable();
        JSONObject queued = ok("enqueueOfflineOrder", order(7));
        assertTrue(queued.getBoolean("queued"));
        assertEquals(1, queued.getJSONObject("status").getInt("pendingOrders"));
        // The identical order enqueued again is reported as a duplicate, and the list later still
        // totals 1; the same clientId with the total changed to 999 is an identity conflict.
        assertTrue(ok("enqueueOfflineOrder", order(7)).getBoolean("duplicate"));
        JSONObject changed = order(7);
        changed.getJSONObject("payload").put("total", 999);
        assertEquals("OFFLINE_ORDER_IDENTITY_CONFLICT", error("enqueueOfflineOrder", changed).getString("code"));
        // With a fresh clientId, store 8 against the snapshot's store 7 gives the store mismatch
        // code.
        assertEquals("OFFLINE_STORE_MISMATCH", error("enqueueOfflineOrder", order(8).put("clientId", MUTATION_ID)).getString("code"));
        // A clientId that is not a UUID fails with only the generic requirement message.
        assertEquals("Failed requirement.", error("enqueueOfflineOrder", order(7).put("clientId", "not-a-uuid")).getString("message"));

        JSONObject list = ok("getOfflineOrders", null);
        assertEquals(1, list.getInt("total"));
        assertEquals(ORDER_ID, list.getJSONArray("orders").getJSONObject(0).getString("clientId"));
        // Clearing the session is refused while an order is still queued.
        assertEquals("Saved work must finish synchronizing before sign out", error("clearPosSession", null).getString("message"));
        // Failing an order keeps it queued, raises its attempts to 1 and records the message as
        // lastError.
        ok("failOfflineOrder", new JSONObject().put("clientId", ORDER_ID).put("message", "HTTP 502"));
        JSONObject failed = ok("getOfflineOrders", null).getJSONArray("orders").getJSONObject(0);
        assertEquals(1, failed.getInt("attempts"));
        assertEquals("HTTP 502", failed.getString("lastError"));

        // Resolving removes the order and stores the mapping from local id -1 to server id 501,
        // which the localPosData mappings action returns afterwards.
        JSONObject resolved = ok("resolveOfflineOrder", new JSONObject().put("clientId", ORDER_ID)
                .put("mappings", new JSONObject().put("orders", new JSONObject().put("-1", 501))));
        assertTrue(resolved.getBoolean("resolved"));
        assertEquals(0, resolved.getJSONObject("status").getInt("pendingOrders"));
        assertEquals(0, ok("getOfflineOrders", null).getInt("total"));
        assertEquals(501, ok("localPosData", new JSONObject().put("action", "mappings")).getJSONObject("mappings").getJSONObject("orders").getLong("-1"));
    }

    @Test
    public void mutationQueueTakesOnlyAllowlistedRoutes() throws Exception {
        page = PageHarness.start();
        enable();
        // A lowercase patch on the order status path is accepted further down; the loop copies
        // this mutation and swaps method and path to show what is refused.
        JSONObject mutation = new JSONObject().put("mutationId", MUTATION_ID).put("storeId", 7)
                .put("request", new JSONObject().put("method", "patch").put("path", "/api/orders/-1/status")
                        .put("body", new JSONObject().put("status", "done")));
        // Refused cases: GET on the same status path, POST to an admin route, a path with a
        // fragment, and an absolute URL on another host.
        for (String[] refused : new String[][] {{"GET", "/api/orders/-1/status"}, {"POST", "/api/admin/users"},
                {"PATCH", "/api/orders/-1/status#x"}, {"PATCH", "https://evil.example/api/orders/1"}}) {
            JSONObject other = new JSONObject(mutation.toString());
            other.getJSONObject("request").put("method", refused[0]).put("path", refused[1]);
            assertEquals(refused[1], "OFFLINE_MUTATION_NOT_ALLOWED", error("enqueueOfflineMutation", other).getString("code"));
        }
        // Store 8 against the snapshot's store 7 is refused even for the accepted route.
        assertEquals("OFFLINE_STORE_MISMATCH", error("enqueueOfflineMutation", new JSONObject(mutation.toString()).put("storeId", 8)).getString("code"));
        assertTrue(ok("enqueueOfflineMutation", mutation).getBoolean("queued"));
        // A second id that differs from MUTATION_ID only in its last digit.
        String second = "7a2b3c4d-1e2f-4a3b-9c4d-5e6f7a8b9c0e";
        ok("enqueueOfflineMutation", new JSONObject(mutation.toString()).put("mutationId", second));

        // A limit of 1 caps the returned list, but total still counts both queued mutations; the
        // one returned is the first enqueued.
        JSONObject list = ok("getOfflineMutations", new JSONObject().put("limit", 1));
        assertEquals(2, list.getInt("total"));
        assertEquals(1, list.getJSONArray("mutations").length());
        assertEquals(MUTATION_ID, list.getJSONArray("mutations").getJSONObject(0).getString("mutationId"));
        // Failing the second mutation is refused with the generic message, while failing the first
        // keeps both queued, with pendingMutations 2, and sets its attempts to 1.
        assertEquals("Failed requirement.", error("failOfflineMutation", new JSONObject().put("mutationId", second).put("message", "x")).getString("message"));
        assertEquals(2, ok("failOfflineMutation", new JSONObject().put("mutationId", MUTATION_ID).put("message", "timeout")).getInt("pendingMutations"));
        assertEquals(1, ok("getOfflineMutations", null).getJSONArray("mutations").getJSONObject(0).getInt("attempts"));
        // Resolving the first mutation leaves one in the queue.
        assertTrue(ok("resolveOfflineMutation", new JSONObject().put("mutationId", MUTATION_ID)).getBoolean("resolved"));
        assertEquals(1, ok("getOfflineMutations", null).getInt("total"));
    }

    @Test
    public void localPosDataServesTheSnapshotOrdersDraftsAndNewGenerations() throws Exception {
        page = PageHarness.start();
        enable();
        // The manifest reflects the enabled snapshot: header storeId 7 and a data.items count of
        // 1, matching the single Tea item.
        JSONObject manifest = ok("localPosData", new JSONObject().put("action", "manifest"));
        assertTrue(manifest.getBoolean("available"));
        assertEquals(7, manifest.getJSONObject("header").getLong("storeId"));
        assertEquals(1, manifest.getJSONObject("sections").getInt("data.items"));
        ok("enqueueOfflineOrder", order(7));
        // Queued orders appear in local data, and a single order is fetched by its local id -1
        // with total 450.
        JSONArray orders = ok("localPosData", new JSONObject().put("action", "orders")).getJSONArray("orders");
        assertEquals(1, orders.length());
        assertEquals(450, ok("localPosData", new JSONObject().put("action", "order").put("id", -1)).getJSONObject("order").getInt("total"));

        // A draft for store 7 and user 3 saves and reads back; the same draft for user 4, who is
        // not the snapshot's user, fails the requirement check.
        JSONObject draft = new JSONObject().put("clientId", MUTATION_ID).put("storeId", 7).put("userId", 3).put("lines", new JSONArray().put(1));
        assertTrue(ok("localPosData", new JSONObject().put("action", "save-draft").put("draft", draft)).getBoolean("saved"));
        assertEquals(MUTATION_ID, ok("localPosData", new JSONObject().put("action", "draft")).getJSONObject("draft").getString("clientId"));
        assertEquals("Failed requirement.", error("localPosData", new JSONObject().put("action", "save-draft").put("draft", new JSONObject(draft.toString()).put("userId", 4))).getString("message"));

        // A new generation declares 2 rows for data.items; commit is refused until a part supplies
        // them, and after commit the status takes the header's savedAt of 3000.
        JSONObject header = snapshot().put("savedAt", 3000);
        JSONObject begin = new JSONObject().put("action", "begin").put("header", header)
                .put("sections", new JSONObject().put("data.items", 2));
        String generation = ok("localPosData", begin).getString("generation");
        JSONArray rows = new JSONArray().put(new JSONObject().put("id", 5).put("name", "Soup")).put(new JSONObject().put("id", 6).put("name", "Rice"));
        assertEquals("Local data preparation is incomplete", error("localPosData", new JSONObject().put("action", "commit").put("generation", generation)).getString("message"));
        ok("localPosData", new JSONObject().put("action", "part").put("generation", generation).put("section", "data.items").put("rows", rows));
        JSONObject committed = ok("localPosData", new JSONObject().put("action", "commit").put("generation", generation));
        assertEquals(3000, committed.getJSONObject("status").getLong("snapshotSavedAt"));
        // Paging from offset 1 returns the second row, Rice, tagged with the committed generation.
        JSONObject page1 = ok("localPosData", new JSONObject().put("action", "page").put("section", "data.items").put("offset", 1));
        assertEquals(generation, page1.getString("generation"));
        assertEquals("Rice", page1.getJSONArray("rows").getJSONObject(0).getString("name"));

        // A section named data.__proto__ is refused even alongside a valid section, and an unknown
        // action gets INVALID_LOCAL_ACTION.
        JSONObject proto = new JSONObject(begin.toString());
        proto.put("sections", new JSONObject().put("data.items", 1).put("data.__proto__", 1));
        assertEquals("Invalid local register section", error("localPosData", proto).getString("message"));
        assertEquals("INVALID_LOCAL_ACTION", error("localPosData", new JSONObject().put("action", "drop-tables")).getString("code"));
    }

    @Test
    public void networkChangesPushTheOfflineStatusToThePage() throws Exception {
        page = PageHarness.start();
        ok("getOfflineModeStatus", null);
        ConnectivityManager connectivity = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network with the INTERNET and VALIDATED capabilities is set on the active network and
        // then delivered by hand to every registered callback.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        // Only scripts evaluated after this count are searched, so an earlier status push cannot
        // satisfy the test.
        int before = PageHarness.scripts().size();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), validated);
        }
        // Polls for up to five seconds, idling the main looper each pass, because the push may
        // arrive on a later turn; the event JSON is cut out between the script's first '(' and
        // last ')'.
        long end = System.currentTimeMillis() + 5000;
        JSONObject pushed = null;
        while (pushed == null && System.currentTimeMillis() < end) {
            PageHarness.idle();
            for (String script : PageHarness.scripts().subList(before, PageHarness.scripts().size())) {
                if (script.contains("offline-mode-status")) {
                    pushed = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(pushed);
        // The pushed payload reports the network as available with quality validated.
        assertTrue(pushed.getJSONObject("payload").getBoolean("networkAvailable"));
        assertEquals("validated", pushed.getJSONObject("payload").getString("networkQuality"));
    }

    @Test
    public void olderJsonFilesAreImportedOnceIntoTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the older layout under offline-pos-v1 (snapshot, session, orders and mutations
        // JSON) before any harness starts, so startup finds the files to import.
        File dir = new File(context.getFilesDir(), "offline-pos-v1");
        dir.mkdirs();
        Files.write(new File(dir, "snapshot.json").toPath(), snapshot().toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "session.json").toPath(), new JSONObject().put("token", "old").toString().getBytes(StandardCharsets.UTF_8));
        // Entries in the old files carry their own capturedAt, storeId, userId, attempts and
        // lastError, and the mutation also carries a sequence.
        JSONObject entry = order(7).put("capturedAt", 1500).put("storeId", 7).put("userId", 3).put("attempts", 0).put("lastError", "");
        Files.write(new File(dir, "orders.json").toPath(), new JSONArray().put(entry).toString().getBytes(StandardCharsets.UTF_8));
        JSONObject mutation = new JSONObject().put("mutationId", MUTATION_ID).put("sequence", 4).put("capturedAt", 1600)
                .put("storeId", 7).put("userId", 3).put("request", new JSONObject().put("method", "POST").put("path", "/api/register-shifts").put("body", new JSONObject()));
        Files.write(new File(dir, "mutations.json").toPath(), new JSONArray().put(mutation).toString().getBytes(StandardCharsets.UTF_8));
        // Each imported value is read back through the normal actions: the Tea item, one pending
        // order, the old session token, the order and the mutation.
        page = PageHarness.start();
        JSONObject read = ok("getOfflineSnapshot", null);
        assertEquals("Tea", read.getJSONObject("snapshot").getJSONObject("posData").getJSONArray("items").getJSONObject(0).getString("name"));
        assertEquals(1, read.getJSONObject("status").getInt("pendingOrders"));
        assertEquals("old", ok("getPosSession", null).getJSONObject("session").getString("token"));
        assertEquals(ORDER_ID, ok("getOfflineOrders", null).getJSONArray("orders").getJSONObject(0).getString("clientId"));
        assertEquals(MUTATION_ID, ok("getOfflineMutations", null).getJSONArray("mutations").getJSONObject(0).getString("mutationId"));
        // A restart must not import again: the counts stay at one order and one mutation instead
        // of doubling.
        page.stop();
        page = PageHarness.start();
        JSONObject again = ok("getOfflineModeStatus", null);
        assertEquals(1, again.getInt("pendingOrders"));
        assertEquals(1, again.getInt("pendingMutations"));
    }

    @Test
    public void appUpdateWaitsUntilTheQueuesAreEmpty() throws Exception {
        page = PageHarness.start();
        enable();
        // With nothing queued, installing is refused as not ready; once an order is queued, the
        // refusal changes to busy.
        assertEquals("APK_UPDATE_NOT_READY", error("installAppUpdate", null).getString("code"));
        ok("enqueueOfflineOrder", order(7));
        assertEquals("APK_UPDATE_BUSY", error("installAppUpdate", null).getString("code"));
    }
}
