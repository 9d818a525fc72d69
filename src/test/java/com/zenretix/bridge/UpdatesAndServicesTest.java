/*
 * Exercises the app's update, UI package, image cache, notification, Wi-Fi and offline-reminder
 * jobs with no POS server reachable. Most tests start a PageHarness, drive actions through
 * page.request, and then inspect the activity's ApkUpdater, PosUiUpdater and ImageCache fields,
 * shared preferences and Robolectric shadows. Several tests prepare files, preferences or
 * broadcasts first, because the app reads that state at start or when it receives a broadcast.
 * waitFor and get are package-level helpers that PosServerJobsTest also imports. The stop hook
 * tears down whichever harness the test started last.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWifiInfo;
import unnamed.ApkManifest;
import unnamed.ApkUpdateUrlValidator;
import unnamed.AlarmPlayer;
import unnamed.ApkUpdater;
import unnamed.ImageCache;
import unnamed.PosUiUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class UpdatesAndServicesTest {
    /**
     * A 64-character lowercase hex value used wherever a manifest needs a SHA-256 digest.
     * updateManifestAndUrlsMustStayOnTheConfiguredServer shows that its upper-case copy is
     * refused.
     */
    private static final String SHA = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    private final Application app = RuntimeEnvironment.getApplication();
    private PageHarness page;

    @After
    public void stop() {
        if (page != null) {
            page.stop();
        }
    }

    /**
     * Requires a reply within the harness's 10-second wait and ok set to true, then returns only
     * the result object. Tests that expect an error call page.request directly instead.
     */
    private JSONObject result(String action, JSONObject payload) throws Exception {
        JSONObject reply = page.request(action, payload);
        assertNotNull(action + " got no reply", reply);
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /**
     * Polls every 20 ms and idles the main looper each time, so work the app posts there runs
     * while the test waits. After the 15-second limit it evaluates the condition once more and
     * asserts it, so a condition that becomes true at the very end still passes.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            PageHarness.idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pageReadsUpdateStatusChecksAgainstTheUnreachableServerAndTurnsAutomaticUpdatesOff() throws Exception {
        // The start-up check fails because no server is reachable here, which is why its state is
        // awaited as error.
        page = PageHarness.start();
        ApkUpdater updater = page.activity.apkUpdates;
        JSONObject status = result("getAppUpdateStatus", null);
        // 131 is the installed version code that the manifest checks below compare against.
        assertEquals(131, status.getLong("installedVersionCode"));
        assertEquals("release", status.getString("channel"));
        assertTrue(status.getBoolean("automaticUpdates"));
        assertFalse(status.getBoolean("ready"));

        // The start-up check fails: the server is not reachable here.
        waitFor(() -> !updater.checking.get() && "error".equals(updater.state));
        long firstCheck = updater.lastCheckTime;
        // The pause makes the requested check's time differ from the start-up check's, so the wait
        // below tells the two apart.
        Thread.sleep(5);
        assertTrue(result("checkAppUpdate", null).getBoolean("checkRequested"));
        waitFor(() -> !updater.checking.get() && updater.lastCheckTime > firstCheck);
        status = result("getAppUpdateStatus", null);
        assertEquals("error", status.getString("state"));
        assertFalse(status.getString("lastError").isEmpty());
        assertTrue(status.getLong("lastCheckTime") > 0);

        // The reply echoes the new setting, and it is also saved as automatic_updates in the
        // kafei_apk_updates preferences.
        assertFalse(result("configureAppUpdates", new JSONObject().put("automatic", false)).getBoolean("automaticUpdates"));
        assertFalse(app.getSharedPreferences("kafei_apk_updates", 0).getBoolean("automatic_updates", true));
        // With nothing downloaded there is nothing to install.
        JSONObject reply = page.request("installAppUpdate", null);
        assertFalse(reply.getBoolean("ok"));
        assertEquals("APK_UPDATE_NOT_READY", reply.getJSONObject("error").getString("code"));
    }

    @Test
    public void readyUpdateIsDeferredThenAsksInstallPermissionThenRefusesAnUnverifiedFile() throws Exception {
        page = PageHarness.start();
        ApkUpdater updater = page.activity.apkUpdates;
        waitFor(() -> !updater.checking.get() && "error".equals(updater.state));
        // The state a verified download leaves behind (the server and its signed APK are not here).
        updater.readyManifest = new ApkManifest("com.zenretix.bridge", 132, "1.4.43-build.132", 24, 10, SHA,
                "/mobile-apk/release/artifacts/" + SHA + ".apk");

        JSONObject status = result("deferAppUpdate", null);
        // Deferring moves deferredUntil more than 14 minutes past the current time and still
        // reports 132 as available.
        assertTrue(status.getLong("deferredUntil") > System.currentTimeMillis() + 14 * 60_000L);
        assertEquals(132, status.getLong("availableVersionCode"));
        // A deferred version raises no prompt even when the page reports a safe moment.
        result("setAppUpdateSafety", new JSONObject().put("safe", true));
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());

        // Without permission to install packages, the request returns permissionRequired, clears
        // the deferral to 0, and opens the settings screen for unknown sources for a result.
        JSONObject asked = result("installAppUpdate", null);
        assertTrue(asked.getBoolean("permissionRequired"));
        assertEquals(0, asked.getLong("deferredUntil"));
        Intent settings = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        // Cancelling that screen leaves an error starting with Allow installs for the page to
        // show.
        shadowOf(page.activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(result("getAppUpdateStatus", null).getString("lastError").startsWith("Allow installs"));

        // The browser route opens the verified artifact's https address.
        File artifact = updater.apkFileFor(updater.readyManifest);
        artifact.getParentFile().mkdirs();
        artifact.createNewFile();
        result("installAppUpdate", new JSONObject().put("useBrowser", true));
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser address is the artifact path from the manifest, resolved against the https
        // host.
        assertEquals("https://pos.example/mobile-apk/release/artifacts/" + SHA + ".apk", browser.getDataString());

        // Allowed now: the safe moment starts the install, which checks the file again and refuses it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        result("setAppUpdateSafety", new JSONObject().put("safe", true));
        // Once installs are allowed, the safe moment starts the install. The empty file is checked
        // again and refused as incomplete.
        waitFor(() -> !updater.checking.get() && "APK download is incomplete.".equals(updater.lastError));
        status = result("getAppUpdateStatus", null);
        assertEquals("APK download is incomplete.", status.getString("lastError"));
        // The default -1 comes back, so the refused install never recorded a session.
        assertEquals(-1, updater.prefs.getInt("install_session", -1));
    }

    @Test
    public void updateManifestAndUrlsMustStayOnTheConfiguredServer() throws Exception {
        page = PageHarness.start();
        ApkUpdater updater = page.activity.apkUpdates;
        String artifact = "/mobile-apk/release/artifacts/" + SHA + ".apk";
        // Accepted: the right package, a version above the installed 131, a lowercase digest and
        // an artifact path on the same server.
        assertTrue(updater.isValidManifest(
                new ApkManifest("com.zenretix.bridge", 132, "1.4.43-build.132", 24, 10, SHA, artifact)));
        // A version equal to the installed one makes this return false rather than throw.
        assertFalse(updater.isValidManifest(
                new ApkManifest("com.zenretix.bridge", 131, "1.4.42-build.131", 24, 10, SHA, artifact)));
        // Each of these throws: another package, an upper-case digest, an artifact on another
        // host, and 99 in place of 24.
        ApkManifest[] refused = {new ApkManifest("com.other.app", 132, "1.4.43-build.132", 24, 10, SHA, artifact),
                new ApkManifest("com.zenretix.bridge", 132, "1.4.43-build.132", 24, 10, SHA.toUpperCase(), artifact),
                new ApkManifest("com.zenretix.bridge", 132, "1.4.43-build.132", 24, 10, SHA, "https://other.example" + artifact),
                new ApkManifest("com.zenretix.bridge", 132, "1.4.43-build.132", 99, 10, SHA, artifact)};
        for (ApkManifest manifest : refused) {
            assertThrows(IllegalArgumentException.class, () -> updater.isValidManifest(manifest));
        }
        // A manifest holding only a schema and a channel other than release cannot be parsed into
        // an ApkManifest.
        assertThrows(IllegalArgumentException.class, () -> updater.parseManifest(new JSONObject()
                .put("schema", 1).put("channel", "beta")));

        URI base = URI.create("https://pos.example/login");
        assertEquals(URI.create("https://pos.example/mobile-apk/release/manifest.json"),
                ApkUpdateUrlValidator.resolveApkUpdateUrl(base, "/mobile-apk/release/manifest.json"));
        // An explicit 443 port is accepted and kept in the resolved URI.
        assertEquals(URI.create("https://pos.example:443/a.apk"),
                ApkUpdateUrlValidator.resolveApkUpdateUrl(base, "https://pos.example:443/a.apk"));
        // Refused: plain http, another host, a non-default port, user info, a fragment and a
        // non-https scheme.
        for (String refusedUrl : new String[]{"http://pos.example/a.apk", "https://other.example/a.apk",
                "https://pos.example:8443/a.apk", "https://user@pos.example/a.apk", "/a.apk#part", "ftp://pos.example/a.apk"}) {
            assertThrows(refusedUrl, IllegalArgumentException.class,
                    () -> ApkUpdateUrlValidator.resolveApkUpdateUrl(base, refusedUrl));
        }
    }

    @Test
    public void installResultBroadcastIsRecordedOnlyForTheTrackedSession() throws Exception {
        page = PageHarness.start();
        SharedPreferences prefs = app.getSharedPreferences("kafei_apk_updates", 0);
        // Arranges an install in progress: session 5, update token t-1, version 2.
        prefs.edit().putInt("install_session", 5).putString("install_token", "t-1")
                .putLong("install_session_version", 2).putString("install_state", "installing").commit();

        // A result carrying another update token is ignored even though its session id matches, so
        // the state stays installing.
        app.sendBroadcast(installResult("other", PackageInstaller.STATUS_SUCCESS));
        PageHarness.idle();
        assertEquals("installing", prefs.getString("install_state", ""));

        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // When user action is pending, the state becomes confirmation-required. The confirmation
        // intent is stored in serialized form and the session is kept so later results still
        // match.
        app.sendBroadcast(installResult("t-1", PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        PageHarness.idle();
        assertEquals("confirmation-required", prefs.getString("install_state", ""));
        assertTrue(prefs.getString("install_confirmation", "").contains("CONFIRM_INSTALL"));
        assertEquals(5, prefs.getInt("install_session", -1));
        assertEquals("confirmation-required", result("getAppUpdateStatus", null).getString("state"));
        boolean told = false;
        // Every script the app evaluates is recorded, so the loop checks that one carried the
        // app-update-status event with the new state.
        for (String script : PageHarness.scripts()) {
            told |= script.contains("app-update-status") && script.contains("confirmation-required");
        }
        assertTrue("the page hears of the install result", told);

        // An aborted install clears the tracked session and confirmation, stores the status
        // message as the error, and carries the session's version 2 into
        // install_needs_manual_version.
        app.sendBroadcast(installResult("t-1", PackageInstaller.STATUS_FAILURE_ABORTED)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "User cancelled"));
        PageHarness.idle();
        assertFalse(prefs.contains("install_session"));
        assertFalse(prefs.contains("install_confirmation"));
        assertEquals("User cancelled", prefs.getString("install_error", ""));
        assertEquals(2, prefs.getLong("install_needs_manual_version", 0));
    }

    /**
     * Every result uses session id 5, the tracked one, so the token is the only thing that
     * separates the ignored broadcast from the matched ones.
     */
    private Intent installResult(String token, int status) {
        return new Intent(app, ApkUpdateReceiver.class).putExtra(PackageInstaller.EXTRA_SESSION_ID, 5)
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra("update_token", token);
    }

    @Test
    public void uiPackageManifestWithoutAValidSignatureIsRefused() throws Exception {
        page = PageHarness.start();
        PosUiUpdater ui = page.activity.uiPackages;
        JSONObject manifest = new JSONObject().put("local_database_protocol", 1).put("schema", 1)
                .put("signature_algorithm", "SHA256withRSA").put("version", "9.9.9").put("sha256", SHA)
                .put("bytes", 1000).put("package_url", "/mobile-ui/9.9.9.zip");
        // With no signature field at all, verification fails with SecurityException.
        assertThrows(SecurityException.class, () -> ui.verifyManifest(manifest));
        byte[] forged = new byte[384];
        // Random bytes with a fixed seed, so the forged signature is the same on every run.
        new java.util.Random(7).nextBytes(forged);
        manifest.put("signature", Base64.encodeToString(forged, Base64.NO_WRAP));
        assertThrows(SecurityException.class, () -> ui.verifyManifest(manifest));
        manifest.put("schema", 2);
        // The signature is still forged, yet schema 2 raises IllegalStateException, so the schema
        // is rejected before the signature is checked.
        assertThrows(IllegalStateException.class, () -> ui.verifyManifest(manifest));
        // Addresses on other hosts are refused before anything is downloaded.
        assertThrows(SecurityException.class, () -> ui.resolveServerUrl("https://other.example/ui.zip"));

        JSONObject status = result("getUiPackageStatus", null);
        assertEquals("local-first", status.getString("mode"));
        assertTrue(status.getBoolean("updateEnabled"));
        // With no server reachable the check reports failed, and no version has been downloaded.
        JSONObject check = result("checkUiPackageUpdate", null);
        assertEquals("failed", check.getString("result"));
        assertEquals("", check.getString("downloadedVersion"));
    }

    @Test
    public void uiPackageIsExtractedOnlyWhenSafeThenActivatedAtNextStartServedLocallyAndConfirmed() throws Exception {
        page = PageHarness.start();
        PosUiUpdater ui = page.activity.uiPackages;
        File zip = new File(app.getCacheDir(), "ui-test.zip");
        File version = new File(ui.versionsDir, "2.0");
        // A parent-directory entry and a backslash path are refused as unsafe. A package lacking
        // pos-bridge.js is refused as incomplete.
        writeZip(zip, "index.html", "app.js", "styles.css", "../pos-bridge.js");
        assertThrows(SecurityException.class, () -> ui.installPackage(zip, "2.0"));
        writeZip(zip, "index.html", "app.js", "styles.css", "js\\pos-bridge.js");
        assertThrows(SecurityException.class, () -> ui.installPackage(zip, "2.0"));
        writeZip(zip, "index.html", "app.js", "styles.css");
        assertThrows(IllegalStateException.class, () -> ui.installPackage(zip, "2.0"));
        // None of the refused attempts leaves a version directory or a staging- directory behind.
        assertFalse(version.exists());
        assertEquals(0, ui.uiPackagesDir.list((dir, name) -> name.startsWith("staging-")).length);
        writeZip(zip, "index.html", "app.js", "styles.css", "pos-bridge.js", "assets/logo.png");
        // A complete package, including a nested asset path, is extracted into versions/2.0.
        ui.installPackage(zip, "2.0");
        assertTrue(new File(version, "assets/logo.png").isFile());

        // An old version and a leftover staging directory are planted, to be cleaned up by the
        // starts that follow.
        File old = new File(ui.versionsDir, "1.0");
        old.mkdirs();
        File staging = new File(ui.uiPackagesDir, "staging-left-over");
        staging.mkdirs();
        // What downloadPackage records once the package is in place.
        ui.prefs.edit().putString("pending_version", "2.0").commit();
        page.stop();

        page = PageHarness.start();
        // The pending version becomes active when the app starts again.
        assertEquals("2.0", result("getUiPackageStatus", null).getString("activeVersion"));
        // The leftover staging directory is removed after start, so its removal is awaited.
        waitFor(() -> !staging.exists());
        WebResourceResponse shell = shadowOf(page.webView).getWebViewClient()
                .shouldInterceptRequest(page.webView, get("https://pos.example/login"));
        assertEquals("text/html", shell.getMimeType());
        assertEquals("v2 index.html", new String(shell.getData().readAllBytes(), StandardCharsets.UTF_8));
        // The page's status report confirms the new UI and prunes versions no longer in use.
        result("getCapabilities", null);
        // An empty candidate_version means the page's report confirmed 2.0 as good.
        assertEquals("", page.activity.uiPackages.prefs.getString("candidate_version", ""));
        assertFalse(old.exists());
        page.stop();

        page = PageHarness.start();
        // A confirmed version stays active across another start.
        assertEquals("2.0", result("getUiPackageStatus", null).getString("activeVersion"));
        assertTrue(version.isDirectory());
        // A newer UI that the page never confirms is rolled back to 2.0 at the start after.
        page.activity.uiPackages.installPackage(zip, "3.0");
        ui.prefs.edit().putString("pending_version", "3.0").commit();
        page.stop();
        page = PageHarness.start();
        assertEquals("3.0", result("getUiPackageStatus", null).getString("activeVersion"));
        page.stop();
        page = PageHarness.start();
        assertEquals("2.0", result("getUiPackageStatus", null).getString("activeVersion"));
    }

    @Test
    public void imageCacheServesAStoredMediaEntryReportsItAndClears() throws Exception {
        page = PageHarness.start();
        ImageCache cache = page.activity.imageCache;
        String url = "https://pos.example/media/42";
        // An entry is two files named by the SHA-256 hex of the URL: .data for the bytes and .json
        // for the metadata.
        String key = ImageCache.sha256Hex(url);
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Files.write(new File(cache.cacheDir, key + ".data").toPath(), image);
        // freshUntil is one hour ahead, so the entry can be served without asking the server
        // again.
        Files.write(new File(cache.cacheDir, key + ".json").toPath(), new JSONObject().put("v", 1).put("url", url)
                .put("mimeType", "image/png").put("validatedAt", System.currentTimeMillis())
                .put("freshUntil", System.currentTimeMillis() + 3_600_000L).put("size", image.length)
                .toString().getBytes(StandardCharsets.UTF_8));

        WebResourceResponse served = shadowOf(page.webView).getWebViewClient()
                .shouldInterceptRequest(page.webView, get(url));
        assertNotNull(served);
        assertEquals("image/png", served.getMimeType());
        assertEquals(image.length, served.getData().readAllBytes().length);

        JSONObject stats = result("getImageCacheStatus", null);
        assertEquals(1, stats.getInt("entries"));
        assertEquals(image.length, stats.getLong("bytes"));
        // The single interception above counts as the one hit.
        assertEquals(1, stats.getLong("hits"));
        // Other hosts and non-media paths are not queued for prefetch.
        JSONObject prefetch = result("prefetchImages", new JSONObject().put("urls",
                new JSONArray().put("https://other.example/media/1").put("/media/abc").put("/media/1?x=1")));
        // None of the three addresses is accepted, and each is counted once among the rejected.
        assertEquals(0, prefetch.getInt("accepted"));
        assertEquals(3, prefetch.getInt("rejected"));

        JSONObject cleared = result("clearImageCache", null);
        // The reply counts the entries removed, here the one planted entry, and its metadata file
        // is deleted from disk.
        assertEquals(1, cleared.getInt("entries"));
        assertEquals(0, result("getImageCacheStatus", null).getInt("entries"));
        assertFalse(new File(cache.cacheDir, key + ".json").exists());
    }

    /**
     * Every entry's content is v2 followed by its name, which is what the served shell is compared
     * against.
     */
    private static void writeZip(File zip, String... names) throws Exception {
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                out.write(("v2 " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    @Test
    public void imageCacheIsTrimmedToItsEntryLimitOldestFirstAtStart() throws Exception {
        // The cache directory is filled before the app starts, so trimming at start has work to
        // do.
        File dir = new File(app.getFilesDir(), "pos-menu-images-v1");
        dir.mkdirs();
        // 2001 entries, each one second newer than the one before, so entry0 is the oldest and
        // entry2000 the newest.
        for (int i = 0; i < 2001; i++) {
            File data = new File(dir, "entry" + i + ".data");
            Files.write(data.toPath(), new byte[]{1});
            data.setLastModified(1_000_000_000_000L + i * 1000L);
        }
        // A temporary file last modified two hours ago should be cleared at start.
        File staleTemp = new File(dir, "entry.123.tmp");
        staleTemp.createNewFile();
        staleTemp.setLastModified(System.currentTimeMillis() - 7_200_000L);
        page = PageHarness.start();
        // Trimming 2001 entries down to 1800 removes the 201 oldest, entry0 through entry200. The
        // checks below sample both ends of that range.
        waitFor(() -> dir.list((d, name) -> name.endsWith(".data")).length == 1800);
        assertFalse(new File(dir, "entry0.data").exists());
        assertTrue(new File(dir, "entry2000.data").exists());
        assertFalse(staleTemp.exists());
    }

    @Test
    public void imageResponsesSetTheCacheLifetimeFromMaxAgeAndStoreTheirCookies() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        List<HttpURLConnection> answers = new ArrayList<>();
        // The loopback server answers the three connections in turn.
        try (ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            String[] headers = {"Cache-Control: public, max-age=172800\r\nSet-Cookie: media_session=m1; Path=/\r\n",
                    "Cache-Control: max-age=60\r\n", ""};
            // Each answer takes its headers from requests.size() - 1. serve records the request
            // before building the answer, so the first connection gets index 0.
            Thread serving = serve(server, 3, requests, line -> "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n"
                    + headers[requests.size() - 1] + "Connection: close\r\nContent-Length: 0\r\n\r\n");
            for (int i = 0; i < 3; i++) {
                HttpURLConnection connection = (HttpURLConnection) new java.net.URL(
                        "http://127.0.0.1:" + server.getLocalPort() + "/media/1").openConnection();
                assertEquals(200, connection.getResponseCode());
                // The connections stay open so their response headers can be read afterwards.
                answers.add(connection);
            }
            serving.join(5000);
        }
        long checkedAt = 1_000_000L;
        // max-age of 172800 seconds gives 172,800,000 ms past the check time.
        assertEquals(checkedAt + 172_800_000L, ImageCache.computeFreshUntil(answers.get(0), checkedAt));
        // Shorter lifetimes are raised to six hours; without any header an entry keeps a day.
        assertEquals(checkedAt + 21_600_000L, ImageCache.computeFreshUntil(answers.get(1), checkedAt));
        // A response with no Cache-Control keeps a day, which is 86,400,000 ms.
        assertEquals(checkedAt + 86_400_000L, ImageCache.computeFreshUntil(answers.get(2), checkedAt));
        ImageCache.storeCookies(URI.create("https://pos.example/media/1"), answers.get(0));
        assertTrue(CookieManager.getInstance().getCookie("https://pos.example/media/1").contains("media_session=m1"));
    }

    /**
     * A bare GET request with no headers, not for the main frame, for calling
     * shouldInterceptRequest directly.
     */
    static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startOrderStreamStartsTheServiceInTheForegroundAndStopStopsIt() throws Exception {
        page = PageHarness.start();
        // With no session cookie the stream is refused and no service start is recorded.
        JSONObject refused = result("startOrderNotificationStream", new JSONObject().put("storeId", 7));
        assertFalse(refused.getBoolean("started"));
        assertNull(shadowOf(app).getNextStartedService());

        CookieManager.getInstance().setCookie("https://pos.example/login", "session=abc");
        assertTrue(result("startOrderNotificationStream", new JSONObject().put("storeId", 7)).getBoolean("started"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OrderStreamService.class.getName(), started.getComponent().getClassName());
        // The service receives the store id and the session cookie as extras.
        assertEquals(7, started.getLongExtra("store_id", 0));
        assertEquals("session=abc", started.getStringExtra("session_cookie"));

        ServiceController<OrderStreamService> controller = Robolectric.buildService(OrderStreamService.class, started);
        // Only create runs here, so the blocking task can be queued before startCommand.
        OrderStreamService service = controller.create().get();
        // Keeps the service's worker busy so the stream never reaches for the unreachable server.
        CountDownLatch hold = new CountDownLatch(1);
        // hold is never counted down. The task ends only when the executor is shut down, which
        // destroy is expected to do.
        service.executor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        controller.startCommand(0, 1);
        ShadowService shadow = shadowOf(service);
        // Starting the command puts the service in the foreground with notification id 7304 and
        // does not stop it.
        assertEquals(7304, shadow.getLastForegroundNotificationId());
        assertFalse(shadow.isForegroundStopped());
        assertFalse(shadow.isStoppedBySelf());

        // Stopping through the page is recorded as a stopService call for the same component.
        assertTrue(result("stopOrderNotificationStream", null).getBoolean("stopped"));
        assertEquals(OrderStreamService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertTrue(service.executor.isShutdown());
    }

    private static Thread serve(ServerSocket server, int count, List<String> requests,
            java.util.function.Function<String, String> answer) {
        // Accepts count connections one after another, records each request line, writes the
        // answer and closes the socket. Any exception ends the thread silently.
        Thread serving = new Thread(() -> {
            try {
                for (int i = 0; i < count; i++) {
                    try (Socket socket = server.accept()) {
                        String line = readRequest(socket.getInputStream());
                        requests.add(line);
                        OutputStream out = socket.getOutputStream();
                        out.write(answer.apply(line).getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        serving.start();
        return serving;
    }

    /**
     * Reads byte by byte up to the blank line that ends the headers, or to end of stream, and
     * returns the first line. Without any CRLF, indexOf gives -1, so max(0, -1) yields an empty
     * string.
     */
    private static String readRequest(InputStream in) throws Exception {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return head.substring(0, Math.max(0, head.indexOf("\r\n")));
    }

    @Test
    public void pageOrderNotificationNeedsPermissionAlarmsOncePerQrRequestAndIsDismissed() throws Exception {
        // Gives every media source a 3000 ms duration so the alarm player can be prepared and
        // started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        page = PageHarness.start();
        JSONObject qr = new JSONObject().put("eventType", "qr.requested").put("openQrInbox", true)
                .put("storeId", 7).put("qrRequestId", 31).put("title", "New QR order").put("body", "T2 · Ann");
        // Without the notification permission, nothing is shown and permissionRequired is
        // returned.
        assertTrue(result("showOrderNotification", qr).getBoolean("permissionRequired"));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The store of alarmed requests keeps 512 keys, dropping the oldest.
        SharedPreferences.Editor alarmed = app.getSharedPreferences("recent_qr_alarms", 0).edit();
        // Fills the store with 512 old keys whose values run from 1001 to 1512, so old-1 holds the
        // oldest value.
        for (int i = 1; i <= 512; i++) {
            alarmed.putLong("qr-request:old-" + i, 1000L + i);
        }
        alarmed.commit();
        JSONObject shown = result("showOrderNotification", qr);
        assertTrue(shown.getBoolean("shown"));
        SharedPreferences recent = app.getSharedPreferences("recent_qr_alarms", 0);
        // Adding qr-request:7:31 makes 513 keys, so the oldest, old-1, is dropped to get back to
        // 512.
        assertEquals(512, recent.getAll().size());
        assertFalse(recent.contains("qr-request:old-1"));
        assertTrue(recent.contains("qr-request:old-2") && recent.contains("qr-request:7:31"));
        Notification notification = shadowOf(notifications()).getNotification(shown.getInt("notificationId"));
        assertEquals("New QR order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("incoming_qr_orders_alarm_v1", notification.getChannelId());
        PageHarness.idle();
        // The alarm starts only after the looper runs, hence the idle before checking its state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AlarmPlayer.player).getState());
        // The same store and request id map to the key just stored, so a second call reports a
        // duplicate.
        assertTrue(result("showOrderNotification", qr).getBoolean("duplicate"));

        assertTrue(result("dismissQrOrderNotification", new JSONObject().put("storeId", 7).put("qrRequestId", 31))
                .getBoolean("dismissed"));
        // Dismissing cancels the alert, and after the looper runs the alarm player has been
        // released and set to null.
        assertEquals(0, shadowOf(notifications()).size());
        PageHarness.idle();
        assertNull(AlarmPlayer.player);
    }

    @Test
    public void wifiCheckBroadcastNotifiesWhenTheRegisterJoinsAnotherNetwork() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        joinWifi(wifi, "Home");
        app.sendBroadcast(new Intent("com.zenretix.bridge.action.CHECK_WIFI_CHANGE"));
        PageHarness.idle();
        // The first check only records the network, so no notice with id 7313 is posted.
        assertEquals("Home", app.getSharedPreferences("kafei_pos_wifi_changes", 0).getString("last_ssid", null));
        assertNull(shadowOf(notifications()).getNotification(7313));

        // A notice that cannot be posted yet stays pending and is posted at the next check.
        joinWifi(wifi, "Cafe");
        app.sendBroadcast(new Intent("com.zenretix.bridge.action.CHECK_WIFI_CHANGE"));
        PageHarness.idle();
        assertNull(shadowOf(notifications()).getNotification(7313));
        // Without permission the move is kept as pending, holding the previous network Home.
        assertEquals("Home", app.getSharedPreferences("kafei_pos_wifi_changes", 0).getString("pending_previous_ssid", null));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The register is still on Cafe, so the notice posted now comes from the pending entry,
        // which is then removed.
        app.sendBroadcast(new Intent("com.zenretix.bridge.action.CHECK_WIFI_CHANGE"));
        PageHarness.idle();
        Notification notice = shadowOf(notifications()).getNotification(7313);
        assertNotNull(notice);
        assertEquals("The register moved from Home to Cafe.",
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(app.getSharedPreferences("kafei_pos_wifi_changes", 0).contains("pending_previous_ssid"));
    }

    @Test
    public void offlineSyncReminderIsArmedAfterBootAndItsAlarmPostsTheReminder() throws Exception {
        // What the offline store mirrors while sales wait to be synchronized.
        app.getSharedPreferences("kafei_pos_offline_mode", 0).edit().putBoolean("enabled", true)
                .putInt("reminder_pending_operations", 2).commit();
        // Because offline mode is enabled with operations pending, the boot broadcast arms a
        // repeating alarm every two hours, which is 7,200,000 ms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        PageHarness.idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(7_200_000L, alarm.getIntervalMs());

        // The alarm's PendingIntent is fired directly, as AlarmManager would fire it.
        alarm.operation.send();
        PageHarness.idle();
        Notification reminder = shadowOf(notifications()).getNotification(7307);
        assertNotNull(reminder);
        // The reminder's text starts with the pending count, 2.
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("2 offline changes"));
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        // Tapping the reminder opens the app with open_offline_sync set.
        assertTrue(opens.getBooleanExtra("open_offline_sync", false));
    }

    private static void joinWifi(WifiManager wifi, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The COMPLETED supplicant state marks the association as finished, so the network counts
        // as joined.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
