/*
 * Drives the app's server-facing jobs against a running PosServer. These are cloud reads for the
 * page, the APK update check at start, the UI package check, image prefetch and revalidation, and
 * the order notification stream. Each test starts the server first and arranges its state (a
 * published APK or UI package, media, a session cookie) before building the PageHarness, so jobs
 * that run at start already see that state. Requests go through page.request using the reply and
 * result helpers. After every test the harness, if one was started, is stopped, and then the
 * server.
 */
package com.zenretix.bridge;

import static com.zenretix.bridge.UpdatesAndServicesTest.get;
import static com.zenretix.bridge.UpdatesAndServicesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import example.pos.PosServer;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import unnamed.ApkUpdater;
import unnamed.CloudReadPolicy;
import unnamed.PosUiUpdater;

/** The jobs that talk to the POS server, from the program's start to the stand-in in stubs/example/pos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PosServerJobsTest {
    /**
     * Used for the cache directory, the notification manager's shadow, started-service records and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PosServer server;
    private PageHarness page;

    @Before
    public void startServer() throws Exception {
        server = PosServer.start();
    }

    @After
    public void stop() {
        // page stays null when a test fails before calling PageHarness.start, so only a started
        // harness is stopped.
        if (page != null) {
            page.stop();
        }
        server.stop();
    }

    /**
     * Fails the test if no reply with the request's id arrived within the harness's 10-second
     * wait. The reply may still be an error, which is why the refusal checks use this helper.
     */
    private JSONObject reply(String action, JSONObject payload) throws Exception {
        JSONObject reply = page.request(action, payload);
        assertNotNull(action + " got no reply", reply);
        return reply;
    }

    /**
     * Also requires ok to be true, with the whole reply as the failure message, and hands back
     * only the result object.
     */
    private JSONObject result(String action, JSONObject payload) throws Exception {
        JSONObject reply = reply(action, payload);
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /** What the page does as a signed-in cashier: its session cookie is in the WebView's store. */
    private String signIn() {
        // openSession returns a cookie string. Setting it on the login address puts it in the
        // WebView's cookie store for the pos.example host, where the app's jobs look for the
        // session.
        String cookie = server.openSession();
        CookieManager.getInstance().setCookie("https://pos.example/login", cookie);
        return cookie;
    }

    @Test
    public void readPosCloudReturnsTheServersJsonAndRefusesOtherPathsAndPagesWithoutASession() throws Exception {
        signIn();
        page = PageHarness.start();
        JSONObject read = result("readPosCloud", new JSONObject().put("path", "/api/cashier-profile"));
        JSONObject profile = new JSONObject(new String(Files.readAllBytes(
                new File(PosServer.HOME, "cashier-profile.json").toPath()), StandardCharsets.UTF_8));
        // Both sides are parsed and reserialized, so the file's whitespace and layout do not
        // affect the comparison.
        assertEquals(profile.toString(), new JSONObject(read.getString("body")).toString());
        // The etag must be a quoted string of 64 lowercase hex digits, the shape of a SHA-256 hex
        // digest.
        assertTrue(read.getString("etag").matches("\"[0-9a-f]{64}\""));

        // A path outside the allowed patterns gets the same error code as a read without a
        // session.
        JSONObject refused = reply("readPosCloud", new JSONObject().put("path", "/auth/users"));
        assertEquals("POS_CLOUD_READ_UNAVAILABLE", refused.getJSONObject("error").getString("code"));
        // A server that resolves dot segments would answer these from /api/users, which the policy refuses.
        for (String path : new String[] {"/api/orders/../users", "/api/bookkeeping/./x/.."}) {
            assertFalse(path, CloudReadPolicy.PRIMARY_PATH_PATTERN.matches(path) || CloudReadPolicy.SECONDARY_PATH_PATTERN.matches(path));
        }
        // Dots inside a segment name, as in a..b or .x, are not dot segments, so the primary
        // pattern still accepts them.
        assertTrue(CloudReadPolicy.PRIMARY_PATH_PATTERN.matches("/api/orders/a..b/.x"));
        // Clearing every cookie removes the session. The same allowed path that succeeded above is
        // then refused, so the read depends on the session as well as the path.
        CookieManager.getInstance().removeAllCookies(null);
        refused = reply("readPosCloud", new JSONObject().put("path", "/api/cashier-profile"));
        assertEquals("POS_CLOUD_READ_UNAVAILABLE", refused.getJSONObject("error").getString("code"));
    }

    @Test
    public void apkUpdateAtStartDownloadsThePublishedVersionWhoseSignatureIsRefused() throws Exception {
        File apk = new File("target/update/bridge-132.apk");
        // Version code 132 is above the installed 131 that getAppUpdateStatus reports in
        // UpdatesAndServicesTest, so the check at start downloads it.
        server.publishApk("release", apk, "com.zenretix.bridge", 132, "1.4.43-build.132", 24);
        page = PageHarness.start();
        ApkUpdater updater = page.activity.apkUpdates;
        // The check has ended only when checking is false and a check time has been recorded.
        // Either condition alone can hold before the first check runs or while it runs.
        waitFor(() -> !updater.checking.get() && updater.lastCheckTime > 0);
        // The whole file arrived and passed its checksum; its signature check refuses it (no APK signed
        // with the app's key can be made here).
        assertEquals("Downloaded file is not a valid signed APK.", updater.lastError);
        // The byte count equals the file's length, showing that the refusal came after a complete
        // download.
        assertEquals(apk.length(), updater.downloadedBytes);
        // The refused file is removed from the updater's cache directory, and no manifest is left
        // marked ready to install.
        assertEquals(0, updater.cacheDir.list().length);
        assertEquals(null, updater.readyManifest);

        // Publishing version 131, equal to the installed one, means the next check has nothing
        // newer to offer.
        server.publishApk("release", new File("target/res/resources.ap_"), "com.zenretix.bridge", 131, "1.4.42-build.131", 24);
        long firstCheck = updater.lastCheckTime;
        // The short pause makes the second check's time differ from the first, so the wait below
        // cannot pass on the old check.
        Thread.sleep(5);
        assertTrue(result("checkAppUpdate", null).getBoolean("checkRequested"));
        waitFor(() -> !updater.checking.get() && updater.lastCheckTime > firstCheck);
        assertEquals("up-to-date", result("getAppUpdateStatus", null).getString("state"));
    }

    @Test
    public void uiPackageCheckFetchesThePublishedManifestAndIsRefusedAtTheSignature() throws Exception {
        // Builds a package with the four entries, each holding its own name as its bytes.
        File zip = new File(app.getCacheDir(), "ui-2.0.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            for (String name : new String[] {"index.html", "app.js", "styles.css", "pos-bridge.js"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // The signature passed here is one the app does not accept, so the check fails at the
        // signature step.
        server.publishUiPackage("2.0", zip, "c2lnbmVkIGJ5IG5vYm9keQ==");
        page = PageHarness.start();
        JSONObject check = result("checkUiPackageUpdate", null);
        assertEquals("failed", check.getString("result"));
        assertEquals("The UI package signature is invalid.", check.getString("message"));
        PosUiUpdater ui = page.activity.uiPackages;
        // A refused package records no pending version and leaves no directory for 2.0, so nothing
        // can be activated at the next start.
        assertEquals("", ui.prefs.getString("pending_version", ""));
        assertFalse(new File(ui.versionsDir, "2.0").exists());
    }

    @Test
    public void prefetchedImagesAreServedFromDiskAndRevalidatedWithNotModified() throws Exception {
        // The launcher icon provides real PNG bytes, which are compared byte for byte when the
        // image is served back.
        byte[] image = Files.readAllBytes(new File("res/mipmap/ic_launcher.png").toPath());
        server.putMedia("/media/42", image, "image/png");
        page = PageHarness.start();
        String url = "https://pos.example/media/42";
        assertEquals(1, result("prefetchImages", new JSONObject().put("urls", new JSONArray().put(url))).getInt("queued"));
        // The prefetch has finished when one entry has been stored and no address is still being
        // fetched.
        waitFor(() -> page.activity.imageCache.storeCount.get() == 1 && page.activity.imageCache.activeUrls.isEmpty());

        // Calls the WebViewClient's interception directly with a bare GET request, as the WebView
        // would when the page loads the image.
        WebResourceResponse served = shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, get(url));
        assertEquals("HIT", served.getResponseHeaders().get("X-Kafei-Image-Cache"));
        assertTrue(Arrays.equals(image, served.getData().readAllBytes()));

        // force makes the cache ask the server again even though the stored entry is still fresh.
        result("prefetchImages", new JSONObject().put("urls", new JSONArray().put(url)).put("force", true));
        // A store counts as a validation too; the forced fetch is answered 304 and stores nothing.
        waitFor(() -> page.activity.imageCache.revalidateCount.get() == 2);
        JSONObject stats = result("getImageCacheStatus", null);
        // Worked counts: one entry on disk; two network fetches (the prefetch and the forced one);
        // one update, because the 304 answer stores nothing; two validations, because the first
        // store also counts as one.
        assertEquals(1, stats.getInt("entries"));
        assertEquals(2, stats.getInt("networkFetches"));
        assertEquals(1, stats.getInt("updates"));
        assertEquals(2, stats.getInt("validations"));
    }

    @Test
    public void orderStreamTurnsServerOrdersAndQrRequestsIntoNotificationsUntilTheSessionEnds() throws Exception {
        // Without this grant the service could not post its alerts, and the notification waits
        // below would time out.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String cookie = signIn();
        // A guest's QR order placed before the stream starts is caught up at connect.
        post("/api/qr-requests", null, new JSONObject().put("store_id", 7).put("channel", "dine_in")
                .put("table_name", "T2").put("guest_name", "Ann").put("items", new JSONArray().put(new JSONObject().put("quantity", 3))));
        // The harness starts after the first QR order is placed, so that order exists before the
        // stream connects.
        page = PageHarness.start();
        // The stream starts because signIn put a session cookie in the store.
        // UpdatesAndServicesTest shows the same call refused without one.
        assertTrue(result("startOrderNotificationStream", new JSONObject().put("storeId", 7)).getBoolean("started"));
        // Robolectric only records the start intent. The test builds the service from that intent
        // so that its extras reach onStartCommand.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<OrderStreamService> controller = Robolectric.buildService(OrderStreamService.class, started);
        OrderStreamService service = controller.create().startCommand(0, 1).get();
        // 7304 is the id of the service's own foreground notification, which posted() leaves out.
        assertEquals(7304, shadowOf(service).getLastForegroundNotificationId());
        waitFor(() -> posted().size() == 1);
        assertEquals("incoming_qr_orders_alarm_v1", posted().get(0).getChannelId());
        // The text joins table, guest, item count and status. Here the one line with quantity 3
        // gives 3 item(s).
        assertEquals("T2 · Ann · 3 item(s) · Awaiting cashier approval",
                posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One placed while the stream is open arrives live, as the server's qr.requested event.
        post("/api/qr-requests", null, new JSONObject().put("store_id", 7).put("channel", "dine_in").put("table_name", "T3")
                .put("guest_name", "Bob").put("items", new JSONArray().put(new JSONObject().put("quantity", 2))
                        .put(new JSONObject().put("quantity", 1.5))));
        // The live order has quantities 2 and 1.5, and its alert must read 3 item(s). Alerts are
        // collected by channel and the text is searched, so the order in which notifications are
        // listed does not matter.
        waitFor(() -> posted().size() == 2);
        List<String> qrAlerts = new ArrayList<>();
        for (Notification n : posted()) {
            if (n.getChannelId().equals("incoming_qr_orders_alarm_v1")) {
                qrAlerts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        }
        assertTrue(qrAlerts.toString(), qrAlerts.contains("T3 · Bob · 3 item(s) · Awaiting cashier approval"));

        // This order has two entries in items, giving 2 item(s), and its text must begin with the
        // order number, table and count, followed by the Rp amount.
        post("/api/orders", cookie, new JSONObject().put("store_id", 7).put("order_number", "A-1").put("channel", "dine_in")
                .put("table_name", "T5").put("grand_total", 125000).put("items", new JSONArray().put(1).put(2)));
        // This order is for store 8 while the stream was started for store 7, so it must not
        // produce an alert.
        post("/api/orders", cookie, new JSONObject().put("store_id", 8).put("order_number", "B-1"));
        waitFor(() -> posted().size() == 3);
        Notification order = null;
        for (Notification n : posted()) {
            // Keeps the last alert on the order channel, which is the only one there because the
            // store 8 order raised none.
            order = n.getChannelId().equals("incoming_orders_v1") ? n : order;
        }
        // The title is built from the channel dine_in, shown as Dine in.
        assertEquals("New Dine in order", order.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(order.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("A-1 · T5 · 2 item(s) · Rp"));

        // Ending the session on the server must make the service stop itself.
        server.endSession(cookie);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // After the stream ended the count is still three, which confirms that the store 8 order
        // never produced an alert.
        assertEquals(3, posted().size());
        controller.destroy();
    }

    /** The order alerts posted (the service's own notification aside). */
    private List<Notification> posted() {
        List<Notification> alerts = new ArrayList<>();
        // Filtering on the incoming_ channel prefix leaves out the service's foreground
        // notification, so the counts above cover alerts only.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.getChannelId().startsWith("incoming_")) {
                alerts.add(n);
            }
        }
        return alerts;
    }

    /** A request as the web app (or a guest's phone) sends it to the server. */
    private static void post(String path, String cookie, JSONObject body) throws Exception {
        // Posts to the same host the app uses, so the server treats these as orders from the web
        // app or a guest.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://pos.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Guest QR requests are sent without a cookie, while cashier orders carry the session
        // cookie.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A rejected post fails here with the server's status, rather than later as a timeout in a
        // notification wait.
        assertEquals(201, connection.getResponseCode());
        connection.disconnect();
    }
}
