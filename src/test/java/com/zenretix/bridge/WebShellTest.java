/*
 * Drives the register's activity under Robolectric through a PageHarness that is rebuilt for each
 * test, and checks what the page sees. Requests go out on the compatibility channel through
 * page.request or page.send. Replies come back as scripts the WebView evaluates, and lastReply
 * parses the newest one. Asynchronous flows such as permission dialogs, pickers and renderer
 * restarts are finished by feeding activity results or idling the main looper, then reading the
 * last reply. Permissions are withheld by rewriting the package's requested-permission list, and
 * restore must put it back before a grant is delivered.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import unnamed.BridgeMessageHandler;
import unnamed.CustomerDisplayDialog;
import unnamed.CustomerDisplayInterface;
import unnamed.HealthMonitor;
import unnamed.MultiRoleWrapper;
import unnamed.WebViewProviders;

/** The web shell's own page actions and channels, and the bridge tasks behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, WebShellTest.ProviderChooserResult.class})
public class WebShellTest {
    /** The WebView provider's reading of a file chooser result (Robolectric has no provider). */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ProviderChooserResult {
        /**
         * Replaces the static parseResult for FileChooserParams under this shadow, so the Uri
         * array handed to the page's upload callback comes from the method below.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Only an OK result whose intent carries a data URI yields a one-element array. A
            // cancel, a null intent or an intent without data gives null. For example,
            // RESULT_CANCELED with null data returns null, and that null is what the upload
            // callback receives.
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    // Prefix of the reply scripts on the compatibility channel. lastReply cuts it off, along with
    // the final closing parenthesis, to get the JSON argument.
    private static final String REPLY = "window.TaroPosCompatibilityReply&&window.TaroPosCompatibilityReply(";
    // Built in start and torn down in stop. It holds the activity, its controller, the WebView and
    // the channel token the tests use.
    private PageHarness page;

    @Before
    public void start() {
        page = PageHarness.start();
    }

    @After
    public void stop() {
        page.stop();
    }

    private static JSONObject json(String text) throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, so payloads such as
        // {mode:'html'} can be written inline.
        return new JSONObject(text);
    }

    private static String errorCode(JSONObject reply) throws Exception {
        // Checks for failure first and prints the whole reply when the check fails, so an
        // unexpected success shows what came back.
        assertFalse(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("error").getString("code");
    }

    private static JSONObject result(JSONObject reply) throws Exception {
        // A null reply means no answer was evaluated. It fails here, before ok is read.
        assertNotNull(reply);
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /** The last reply the page received on the compatibility channel. */
    private static JSONObject lastReply() throws Exception {
        JSONObject last = null;
        // Scans every evaluated script in order, so the last matching reply wins.
        for (String script : PageHarness.scripts()) {
            if (script.startsWith(REPLY)) {
                // Takes the text from just after the prefix up to the last ')', so parentheses
                // inside string values do not cut it short. For example, the script prefix +
                // {"id":"a","ok":true}) yields {"id":"a","ok":true}.
                JSONObject reply = new JSONObject(script.substring(REPLY.length(), script.lastIndexOf(')')));
                // Only payloads that carry an id count as replies. Id-less payloads sent with the
                // same prefix are skipped.
                if (reply.has("id")) {
                    last = reply;
                }
            }
        }
        // Null when no reply with an id has been evaluated yet. result() then fails on it.
        return last;
    }

    @Test
    public void capabilitiesWithTheHealthLogAndAppSettingsAnswerThePage() throws Exception {
        // Memory pressure goes to the health log, which the capabilities report reads back.
        HealthMonitor.lastMemoryEventMs = 0;
        // Two trim levels are raised. The assertions below expect the health log to hold level 80
        // and no entry for level 20.
        page.activity.onTrimMemory(20);
        page.activity.onTrimMemory(80);
        JSONObject capabilities = result(page.request("getCapabilities", null));
        assertTrue(capabilities.toString(), capabilities.has("uiPackage"));
        assertTrue(capabilities.getBoolean("posCloudRead"));
        String events = capabilities.getJSONObject("runtimeHealth").getString("recentEvents");
        // The event line ends with the app version string, and the level follows on the next line.
        assertTrue(events, events.contains(" memory-pressure 1.4.42-build.131\nlevel=80"));
        assertFalse(events, events.contains("level=20"));

        assertTrue(result(page.request("openAppSettings", null)).getBoolean("opened"));
        // Opening settings should have started the application details screen for this package,
        // read back from the shadow's started intents.
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.zenretix.bridge", settings.getDataString());
    }

    /** Takes permissions out of the app's granted manifest list (Robolectric grants all of them); returns the old list. */
    private String[] withhold(String... permissions) {
        // This is Robolectric's mutable package info, so editing requestedPermissions here changes
        // what the activity sees as granted.
        PackageInfo info = shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo("com.zenretix.bridge");
        // The array is cloned before the loop rewrites it in place, because restore needs the
        // original names.
        String[] granted = info.requestedPermissions.clone();
        List<String> names = Arrays.asList(permissions);
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (names.contains(info.requestedPermissions[i])) {
                // Renaming keeps the array length and breaks the match. For example,
                // android.permission.CAMERA becomes withheld.android.permission.CAMERA, and the
                // tests then read camera as not granted.
                info.requestedPermissions[i] = "withheld." + info.requestedPermissions[i];
            }
        }
        return granted;
    }

    private void restore(String[] granted) {
        // Puts the cloned array back. When a test expects a grant, this must run before the
        // permission answer is delivered.
        shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo("com.zenretix.bridge").requestedPermissions = granted;
    }

    /** The next activity started for a result under this request code (permission dialogs are skipped). */
    private ShadowActivity.IntentForResult startedForResult(int requestCode) {
        ShadowActivity.IntentForResult next;
        do {
            // Drains started-for-result intents and drops any with other codes, such as the system
            // permission dialog, until the wanted code appears or the queue is empty.
            next = shadowOf(page.activity).getNextStartedActivityForResult();
        } while (next != null && next.requestCode != requestCode);
        assertNotNull(next);
        return next;
    }

    /** Android's permission dialog answers the activity's 7301 request. */
    private void answerPermissions(String[] names, int[] results) {
        // These extras carry the names and per-name results that the framework reads back from a
        // permission request.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivered as the framework's requestPermissions result, so the activity receives it
        // through onRequestPermissionsResult with request code 7301.
        shadowOf(page.activity).internalCallDispatchActivityResult("@android:requestPermissions:", 7301, Activity.RESULT_OK, answer);
    }

    @Test
    public void permissionStatusAndRequestsAskAndroidOneDialogAtATime() throws Exception {
        String[] granted = withhold(Manifest.permission.CAMERA);
        JSONObject camera = result(page.request("getPermissionStatus", null)).getJSONObject("camera");
        assertFalse(camera.getBoolean("granted"));
        assertTrue(camera.getBoolean("canRequest"));
        assertFalse(camera.getBoolean("settingsRequired"));
        // The request stays open while Android's dialog shows, so no reply comes back within 300
        // ms. The blank entries are dropped: the answer below lists two requested names, and only
        // camera is put to the dialog.
        assertNull(page.send("requestPermissions", json("{permissions:['camera','usb','',' ']}"), page.token, 300));
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(7301, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // A second request while the first is still open is refused rather than queued.
        assertEquals("PERMISSION_REQUEST_ACTIVE", errorCode(page.request("requestPermissions", json("{permissions:['camera']}"))));

        // Denied once without a rationale: only the system settings can grant it now.
        answerPermissions(asked.requestedPermissions, new int[] {-1});
        PageHarness.idle();
        JSONObject answer = result(lastReply());
        assertFalse(answer.getBoolean("allGranted"));
        assertEquals(2, answer.getJSONArray("requested").length());
        assertTrue(answer.getJSONObject("permissions").getJSONObject("camera").getBoolean("settingsRequired"));
        // Besides answering, the shell broadcasts a permission-changed event to the page.
        assertTrue(String.join("\n", PageHarness.scripts()).contains("permission-changed"));

        // The first request has been answered, so a new one is accepted and pends again.
        assertNull(page.send("requestPermissions", json("{permissions:['camera']}"), page.token, 300));
        restore(granted);
        // 0 is PERMISSION_GRANTED. The status read after the answer sees camera granted because
        // the list was restored first.
        answerPermissions(asked.requestedPermissions, new int[] {0});
        PageHarness.idle();
        assertTrue(result(lastReply()).getBoolean("allGranted"));
        // Names outside the known set are rejected with their own code instead of being dropped
        // like blanks.
        assertEquals("INVALID_PERMISSION", errorCode(page.request("requestPermissions", json("{permissions:['telepathy']}"))));
    }

    @Test
    public void imageUploadAsksForPhotoAccessBeforeOpeningThePicker() throws Exception {
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // Minimal chooser parameters. Only the accept type and createIntent shape what the shell
        // does here.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                // A padded, mixed-case accept type. The test still expects it to count as an
                // image, so that photo permissions are requested.
                return new String[] {" Image/PNG "};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                // The shell launches this intent as the picker, and the test later checks for its
                // action.
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/png");
            }
        };
        List<Object> answers = new ArrayList<>();
        // Collects each value handed to the page's upload, nulls included, so the answers can be
        // counted.
        ValueCallback<Uri[]> upload = answers::add;
        // Both photo permissions are withheld, so choosing a file has to ask Android first.
        String[] granted = withhold("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        // True means the shell took ownership of the callback. It must answer it exactly once.
        assertTrue(chrome.onShowFileChooser(page.webView, upload, params));
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        // Both withheld photo permissions go into one dialog.
        assertEquals(2, asked.length);
        // Denied: the page's upload gets nothing and hears that photo access is required.
        answerPermissions(asked, new int[] {-1, -1});
        assertEquals(1, answers.size());
        // The denial completes the upload with null, so the page is not left waiting.
        assertNull(answers.get(0));
        assertTrue(String.join("\n", PageHarness.scripts()).contains("Photo access was denied"));

        assertTrue(chrome.onShowFileChooser(page.webView, upload, params));
        restore(granted);
        answerPermissions(asked, new int[] {0, 0});
        // After the grant, the picker opens under request code 7302. startedForResult skips the
        // earlier permission dialog intent.
        ShadowActivity.IntentForResult picker = startedForResult(7302);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // ProviderChooserResult turns this OK result into a one-element Uri array.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(2, answers.size());
        assertEquals(photo, ((Uri[]) answers.get(1))[0]);
        // The stored callback is cleared once answered, so a later chooser starts fresh.
        assertNull(page.activity.fileChooserCallback);
    }

    /** A page's getUserMedia request as the WebView hands it over; records the app's answer. */
    private static PermissionRequest mediaRequest(String origin, List<String> answer, String... resources) {
        return new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return resources;
            }

            @Override
            public void grant(String[] granted) {
                // Records granted resources joined by commas. A video-only grant therefore reads
                // "grant android.webkit.resource.VIDEO_CAPTURE".
                answer.add("grant " + String.join(",", granted));
            }

            @Override
            public void deny() {
                answer.add("deny");
            }
        };
    }

    @Test
    public void pageCameraAndLocationAreGrantedOnlyToTheAppOrigin() throws Exception {
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        chrome.onPermissionRequest(mediaRequest("https://pos.example/", answers, PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        chrome.onPermissionRequest(mediaRequest("https://pos.example/", answers,
                PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        chrome.onPermissionRequest(mediaRequest("https://ads.example/", answers, PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        PageHarness.idle();
        // The first request is granted. The video-plus-audio request from the same origin is
        // denied whole, and the other origin is denied outright.
        assertEquals(Arrays.asList("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny", "deny"), answers);

        // Without Android's camera permission the user is asked first.
        String[] granted = withhold(Manifest.permission.CAMERA);
        chrome.onPermissionRequest(mediaRequest("https://pos.example/", answers, PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        PageHarness.idle();
        // Still three answers: the fourth request waits on Android's camera dialog.
        assertEquals(3, answers.size());
        restore(granted);
        answerPermissions(new String[] {Manifest.permission.CAMERA}, new int[] {0});
        // Granting the Android permission releases the waiting WebView request with video only.
        assertEquals("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, answers.get(3));

        // The WebView names a geolocation origin with a trailing slash.
        answers.clear();
        // Each prompt answer is recorded as the origin followed by the allow flag.
        GeolocationPermissions.Callback location = (origin, allow, retain) -> answers.add(origin + " " + allow);
        chrome.onGeolocationPermissionsShowPrompt("https://pos.example/", location);
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example/", location);
        granted = withhold(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://pos.example/", location);
        restore(granted);
        // The app origin is allowed, a foreign origin is refused, and the app origin without
        // Android's location permission is refused too.
        assertEquals(Arrays.asList("https://pos.example/ true", "https://maps.example/ false", "https://pos.example/ false"), answers);
        // Along with that last refusal, the page is told that location permission is required.
        assertTrue(String.join("\n", PageHarness.scripts()).contains("Location permission is required"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lostRendererRestoresTheRegisterAtMostTwiceAMinute() throws Exception {
        MainActivity activity = page.activity;
        // A detail reporting a crash. didCrash true is what the health log records below as
        // crashed=true.
        RenderProcessGoneDetail crashed = new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return WebView.RENDERER_PRIORITY_BOUND;
            }
        };
        // The page start records the URL that the restored activity must load again.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "https://pos.example/pos", null);
        // The activity's static pool is used here as a deque of restart timestamps in
        // elapsed-realtime milliseconds.
        ArrayDeque<Object> restarts = (ArrayDeque<Object>) MainActivity.sharedPool.delegate;
        restarts.clear();
        long now = SystemClock.elapsedRealtime();
        // One restart exactly 60000 ms ago and one 1000 ms ago. After pruning the older entry, one
        // remains, and this loss adds a second, which gives the size of 2 asserted below.
        restarts.add(now - 60000);
        restarts.add(now - 1000);
        assertTrue(shadowOf(page.webView).getWebViewClient().onRenderProcessGone(page.webView, crashed));
        // The entry a minute old is dropped, so this loss may restore the register at once.
        assertEquals(2, restarts.size());
        // While the renderer is gone, the bridge is switched off and the channel token emptied, so
        // the page can make no calls.
        assertFalse(activity.bridge.bridgeEnabled);
        assertEquals("", activity.compatibility.token);
        View panel = activity.findViewById(R.id.error_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.restoring_register_title), activity.errorTitle.getText().toString());
        // The retry button stays hidden while an automatic restore is pending.
        assertEquals(View.GONE, activity.retryButton.getVisibility());
        String health = new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "pos-runtime-health.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(health, health.contains(" renderer-exit 1.4.42-build.131\ncrashed=true"));
        // 300 ms of main-looper time lets the scheduled restore recreate the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MainActivity restored = page.controller.get();
        assertNotSame(activity, restored);
        assertTrue(restored.bridge.bridgeEnabled);
        assertEquals(View.GONE, restored.errorPanel.getVisibility());
        // The recreated activity reloads the URL recorded at onPageStarted, not the start page.
        assertEquals("https://pos.example/pos", shadowOf(restored.webView).getLastLoadedUrl());

        // A third loss within the minute waits for the user's retry.
        assertTrue(shadowOf(restored.webView).getWebViewClient().onRenderProcessGone(restored.webView, crashed));
        // Both entries are still within the minute, so this loss adds none and no automatic
        // restore is scheduled.
        assertEquals(2, restarts.size());
        assertEquals(View.VISIBLE, restored.retryButton.getVisibility());
        assertEquals(restored.getString(R.string.restoring_register_retry), restored.errorMessage.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Without a restart, the controller still holds the same activity.
        assertSame(restored, page.controller.get());
        restored.retryButton.performClick();
        // The click hides the button at once, so repeated taps before the restart cannot queue
        // more restarts.
        assertEquals(View.GONE, restored.retryButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotSame(restored, page.controller.get());
        // The pool is static, so its entries are cleared here so they do not carry into later
        // tests.
        restarts.clear();
    }

    @Test
    public void compatibilityChannelRefusesMoreThan16MiBInFlight() throws Exception {
        // A 9 MB export waits for its picker and keeps its share of the channel until answered.
        char[] report = new char[9000000];
        Arrays.fill(report, 'A');
        JSONObject export = new JSONObject().put("filename", "year.csv").put("mimeType", "text/csv").put("base64", new String(report));
        assertNull(page.send("saveReportFile", export, page.token, 300));
        ShadowActivity.IntentForResult picker = startedForResult(7304);
        char[] padding = new char[8000000];
        Arrays.fill(padding, 'x');
        JSONObject padded = new JSONObject().put("pad", new String(padding));
        JSONObject busy = page.request("ping", padded);
        // The padded ping is refused because the pending export still holds its share of the
        // channel.
        assertEquals("BRIDGE_BUSY", errorCode(busy));
        assertTrue(busy.getJSONObject("error").getBoolean("recoverable"));
        // A small ping still fits alongside the pending export.
        assertTrue(result(page.request("ping", null)).getBoolean("ready"));

        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        PageHarness.idle();
        // Once the picker is cancelled, the export's share is released, and the same padded ping
        // now passes.
        assertTrue(result(page.request("ping", padded)).getBoolean("ready"));
    }

    @Test
    public void uiReloadIsRefusedUnlessSafeAndThenReloadsThePage() throws Exception {
        // Without the safe flag, and with no error showing, a reload is refused as busy while the
        // channel keeps working.
        assertEquals("POS_RELOAD_BUSY", errorCode(page.request("reloadUiPackage", null)));
        assertTrue(result(page.request("ping", null)).getBoolean("ready"));

        // An error panel is shown first, so the reload below can be checked for clearing it.
        page.activity.showConnectionError("offline");
        assertTrue(result(page.request("reloadUiPackage", json("{safe:true}"))).getBoolean("reloading"));
        PageHarness.idle();
        assertFalse(page.activity.bridge.uiReloading);
        assertEquals(View.GONE, page.activity.errorPanel.getVisibility());
        // The reload goes to the login start page, and the error panel is hidden.
        assertEquals("https://pos.example/login", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void pageStaysOnTheAppOriginAndOtherLinksOpenOutside() throws Exception {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The host is compared case-insensitively and the default port 443 is ignored, so this
        // stays in the WebView (false).
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://POS.example:443/app"));
        // A foreign host is taken out of the WebView (true) and handed to an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://maps.example/store"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://maps.example/store", opened.getDataString());

        // No app takes the link: it still stays out of the register, and the page is told.
        shadowOf(page.activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "unknown-scheme:offer"));
        // The failure is reported to the page as an event, and the WebView still does not load the
        // link.
        assertTrue(String.join("\n", PageHarness.scripts()).contains("external-navigation-failed"));
    }

    @Test
    public void fullscreenAndKeyboardModesFollowThePage() throws Exception {
        NoImeWebView webView = (NoImeWebView) page.webView;
        assertEquals("html", result(page.request("setKeyboardMode", json("{mode:'html'}"))).getString("input"));
        assertTrue(webView.getHtmlKeyboardActive());
        int flags = page.activity.getWindow().getAttributes().flags;
        // HTML keyboard mode also sets ALT_FOCUSABLE_IM on the window.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) != 0);
        assertEquals("android", result(page.request("setKeyboardMode", json("{mode:'android'}"))).getString("input"));
        assertFalse(webView.getHtmlKeyboardActive());
        // Only the modes html and android are accepted.
        assertEquals("INVALID_KEYBOARD_MODE", errorCode(page.request("setKeyboardMode", json("{mode:'voice'}"))));
        assertTrue(result(page.request("hideSystemKeyboard", null)).getBoolean("hidden"));

        assertTrue(result(page.request("getFullscreenStatus", null)).getBoolean("systemBarsHidden"));
        assertFalse(result(page.request("setFullscreen", json("{enabled:false}"))).getBoolean("enabled"));
        // Changing fullscreen emits a fullscreen-changed event to the page.
        assertTrue(String.join("\n", PageHarness.scripts()).contains("fullscreen-changed"));
        assertFalse(result(page.request("getFullscreenStatus", null)).getBoolean("enabled"));
        // The choice outlives the activity.
        page.controller.recreate();
        // After recreation, the new activity reads the stored choice and starts with immersive
        // mode off.
        assertFalse(page.controller.get().immersive);
    }

    @Test
    public void reportExportOpensThePickerWritesTheFileAndAnswers() throws Exception {
        byte[] csv = "day,total\n1,20\n".getBytes(StandardCharsets.UTF_8);
        JSONObject export = new JSONObject().put("filename", "sales.csv").put("mimeType", "text/csv")
                .put("base64", Base64.getEncoder().encodeToString(csv));
        assertNull(page.send("saveReportFile", export, page.token, 300));
        // The export opens a create-document picker under request code 7304, typed and titled from
        // the payload.
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(7304, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("text/csv", picker.intent.getType());
        assertEquals("sales.csv", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        // Only one export may be open at a time.
        assertEquals("EXPORT_BUSY", errorCode(page.request("saveReportFile", export)));
        // The install-permission screen returning meanwhile (its own request code) leaves the export open.
        shadowOf(page.activity).callOnActivityResult(7306, Activity.RESULT_CANCELED, null);
        PageHarness.idle();
        // The reply evaluated after that stray result is an EXPORT_BUSY reply, while the pending
        // export is still kept below.
        assertEquals("EXPORT_BUSY", errorCode(lastReply()));
        assertNotNull(page.activity.reportExports.pendingExport);

        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Robolectric hands this stream to the activity when it opens the chosen document for
        // writing.
        shadowOf(page.activity.getContentResolver()).registerOutputStream(document, written);
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        JSONObject saved = null;
        // The write completes asynchronously, so this polls up to 500 times at 10 ms (about 5 s)
        // until a reply carrying a result arrives.
        for (int i = 0; i < 500 && (saved == null || saved.optJSONObject("result") == null); i++) {
            Thread.sleep(10);
            PageHarness.idle();
            saved = lastReply();
        }
        JSONObject savedResult = result(saved);
        assertEquals(csv.length, savedResult.getInt("bytes"));
        assertEquals("sales.csv", savedResult.getString("filename"));
        // The decoded base64 bytes are written unchanged to the chosen document.
        assertEquals(new String(csv, StandardCharsets.UTF_8), written.toString("UTF-8"));

        // The saver is free again: a cancelled picker and a file destination both end the export.
        assertNull(page.send("saveReportFile", export, page.token, 300));
        picker = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        PageHarness.idle();
        // A cancelled picker answers the export with EXPORT_CANCELLED and frees the saver.
        assertEquals("EXPORT_CANCELLED", errorCode(lastReply()));
        assertNull(page.send("saveReportFile", export, page.token, 300));
        picker = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/sales.csv")));
        PageHarness.idle();
        // Only a content URI is accepted as a destination. A file URI is refused after the picker
        // returns.
        assertEquals("INVALID_EXPORT_DESTINATION", errorCode(lastReply()));
    }

    @Test
    public void reportValidatorRefusesPathsWrongTypesAndBadContent() throws Exception {
        String csv = Base64.getEncoder().encodeToString("a,b\n".getBytes(StandardCharsets.UTF_8));
        // Each row is filename, MIME type, base64 content and the expected error message. The last
        // row is a valid CSV body labelled as a PDF.
        String[][] cases = {
            {"q3/sales.csv", "text/csv", csv, "Report filenames cannot contain paths."},
            {"q3\\sales.csv", "text/csv", csv, "Report filenames cannot contain paths."},
            {"sales.csv", "image/png", csv, "Unsupported report file type."},
            {"sales.pdf", "text/csv", csv, "Report filename and type do not match."},
            {"sales.pdf", "application/pdf", csv, "Invalid PDF report."},
        };
        for (String[] c : cases) {
            JSONObject export = new JSONObject().put("filename", c[0]).put("mimeType", c[1]).put("base64", c[2]);
            JSONObject reply = page.request("saveReportFile", export);
            assertEquals(c[0], "NATIVE_ERROR", errorCode(reply));
            assertEquals(c[0], c[3], reply.getJSONObject("error").getString("message"));
        }
        // Content that is not valid base64 fails with its own code.
        assertEquals("INVALID_EXPORT", errorCode(page.request("saveReportFile",
                new JSONObject().put("filename", "sales.csv").put("mimeType", "text/csv").put("base64", "not base64!"))));
        // None of the refused exports opened a picker.
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }

    @Test
    public void customerDisplayShowsUpdatesAndClosesOnASecondaryDisplay() throws Exception {
        // With no secondary display, the request succeeds but reports that nothing is available or
        // visible.
        JSONObject none = result(page.request("showCustomerDisplay", json("{total:'1.00'}")));
        assertFalse(none.getBoolean("available"));
        assertFalse(none.getBoolean("visible"));

        // Adding an external display of 1024x600 dp triggers the activity's display listener.
        int displayId = ShadowDisplayManager.addDisplay("w1024dp-h600dp", Display.TYPE_EXTERNAL);
        PageHarness.idle();
        // The page asked for content before the display came: the display listener opens it now.
        CustomerDisplayDialog dialog = (CustomerDisplayDialog) page.activity.customerDisplay.secondary;
        assertNotNull(dialog);
        assertEquals(displayId, dialog.getDisplay().getDisplayId());
        assertEquals("https://pos.example/customer-display", shadowOf(dialog.webView).getLastLoadedUrl());

        JSONObject shown = result(page.request("updateCustomerDisplay", json("{total:'2.50'}")));
        assertTrue(shown.getBoolean("visible"));
        assertEquals(displayId, shown.getInt("displayId"));
        // Updates reach the display page as a customer-display-update event whose detail is the
        // JSON payload.
        assertTrue(String.join("\n", PageHarness.scripts()).contains("customer-display-update',{detail:{\"total\":\"2.50\"}"));
        // A display whose renderer died is rebuilt when the page shows content again.
        WebView displayView = dialog.webView;
        // The renderer loss is reported with a null detail. The dialog is only marked for
        // rebuilding.
        assertTrue(shadowOf(displayView).getWebViewClient().onRenderProcessGone(displayView, null));
        result(page.request("showCustomerDisplay", json("{total:'2.75'}")));
        CustomerDisplayDialog rebuilt = (CustomerDisplayDialog) page.activity.customerDisplay.secondary;
        assertNotSame(dialog, rebuilt);
        // The old dialog is dismissed and a new one is shown in its place.
        assertFalse(dialog.isShowing());
        assertTrue(rebuilt.isShowing());

        assertFalse(result(page.request("closeCustomerDisplay", null)).getBoolean("visible"));
        // Closing drops the dialog reference as well as hiding it.
        assertNull(page.activity.customerDisplay.secondary);

        // The fire-and-forget channel shows the display again from the trusted page.
        CustomerDisplayInterface channel = (CustomerDisplayInterface) shadowOf(page.webView).getJavascriptInterface("__TaroCustomerDisplay");
        page.webView.loadUrl("https://ads.example/login");
        // The channel's messages are acted on only while the main WebView is on the app origin, so
        // this one from ads.example is ignored.
        channel.postMessage("{\"total\":\"3.00\"}");
        PageHarness.idle();
        assertNull(page.activity.customerDisplay.secondary);
        page.webView.loadUrl("https://pos.example/pos");
        channel.postMessage("{\"total\":\"3.00\"}");
        PageHarness.idle();
        assertNotNull(page.activity.customerDisplay.secondary);
        ShadowDisplayManager.removeDisplay(displayId);
        PageHarness.idle();
        // Removing the display closes the dialog shown on it.
        assertNull(page.activity.customerDisplay.secondary);
    }

    /** A WebView boundary object as the provider hands it over: answers calls by method name. */
    private static InvocationHandler boundary(Map<String, Object> answers, List<String> posted) {
        // Handler for a reflective proxy. It answers calls by method name only, ignoring parameter
        // types.
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "postMessage":
                    // Every postMessage, from any proxy built here, lands in the shared list that
                    // the test reads replies from.
                    posted.add((String) args[0]);
                    return null;
                case "getOrCreatePeer":
                    // getOrCreatePeer runs the callable it is given, so the peer is built on the
                    // spot.
                    return ((Callable<?>) args[0]).call();
                default:
                    // Any other method answers from the map, and null when the name is absent.
                    return answers.get(method.getName());
            }
        };
    }

    @Test
    public void webMessageListenerAnswersThroughTheSendersReplyProxy() throws Exception {
        // The listener is built by hand around the activity's bridge, so messages can be posted to
        // it without a WebView provider.
        MultiRoleWrapper listener = new MultiRoleWrapper(new BridgeMessageHandler(page.activity.bridge, (byte) 1), (byte) 0);
        List<String> posted = new ArrayList<>();
        InvocationHandler sender = boundary(Map.of(), posted);
        Uri origin = Uri.parse("https://pos.example");
        InvocationHandler text = boundary(Map.of("getPorts", new InvocationHandler[0],
                "getData", "{\"v\":1,\"id\":\"m1\",\"action\":\"ping\",\"payload\":{}}"), posted);
        // Main-frame request from the app origin. The reply goes through the sender's postMessage.
        listener.onPostMessage(page.webView, text, origin, true, sender);
        assertEquals(1, posted.size());
        JSONObject pong = new JSONObject(posted.get(0));
        assertEquals("m1", pong.getString("id"));
        assertTrue(result(pong).getBoolean("ready"));
        // Native events now follow the page's message channel.
        page.controller.pause().resume();
        // After a pause and resume, the pos-resumed event is posted on the page's message channel
        // too.
        assertTrue(posted.toString(), posted.stream().anyMatch(message -> message.startsWith("{\"v\":1,\"event\":\"pos-resumed\"")));

        // Another origin is never answered.
        int answered = posted.size();
        listener.onPostMessage(page.webView, text, Uri.parse("https://evil.example"), true, sender);
        // A foreign origin adds nothing to the posted list.
        assertEquals(answered, posted.size());

        listener.onPostMessage(page.webView, boundary(Map.of("getPorts", new InvocationHandler[0], "getData", "{not json"), posted),
                origin, true, sender);
        assertEquals("INVALID_JSON", errorCode(new JSONObject(posted.get(posted.size() - 1))));
        listener.onPostMessage(page.webView, boundary(Map.of("getPorts", new InvocationHandler[0],
                "getData", "{\"v\":2,\"id\":\"m3\",\"action\":\"ping\"}"), posted), origin, true, sender);
        JSONObject invalid = new JSONObject(posted.get(posted.size() - 1));
        // Protocol version 2 is rejected, but the reply still carries the request's id.
        assertEquals("INVALID_REQUEST", errorCode(invalid));
        assertEquals("m3", invalid.getString("id"));
        // Register data is kept from frames inside the page.
        listener.onPostMessage(page.webView, boundary(Map.of("getPorts", new InvocationHandler[0],
                "getData", "{\"v\":1,\"id\":\"m2\",\"action\":\"getPosSession\",\"payload\":{}}"), posted), origin, false, sender);
        // With isMainFrame false, a request for session data is refused.
        assertEquals("MAIN_FRAME_REQUIRED", errorCode(new JSONObject(posted.get(posted.size() - 1))));

        // With array-buffer payloads offered, an ArrayBuffer message is answered with an error.
        WebViewProviders.features.add("WEB_MESSAGE_ARRAY_BUFFER");
        try {
            InvocationHandler payload = boundary(Map.of("getType", 1, "getAsArrayBuffer", new byte[] {1, 2}), posted);
            InvocationHandler buffer = boundary(Map.of("getPorts", new InvocationHandler[0], "getMessagePayload", payload), posted);
            listener.onPostMessage(page.webView, buffer, origin, true, sender);
        } finally {
            WebViewProviders.features.remove("WEB_MESSAGE_ARRAY_BUFFER");
        }
        // An array-buffer payload gets an INVALID_MESSAGE reply instead of being dropped.
        assertEquals("INVALID_MESSAGE", errorCode(new JSONObject(posted.get(posted.size() - 1))));
    }

    @Test
    public void backKeyGoesToThePageFirst() throws Exception {
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full press, down then up, starts the back handling.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The page is asked first whether its HTML keyboard consumed the back press.
        assertEquals("Boolean(window.KafeiHtmlKeyboard?.dismissForBack?.())", shadowOf(page.webView).getLastEvaluatedJavascript());
        ValueCallback<String> answer = shadowOf(page.webView).getLastEvaluatedJavascriptCallback();
        // "true" means the page handled it, so there is no history step and no leaving the task.
        answer.onReceiveValue("true");
        assertEquals(0, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(shadowOf(page.activity).isTaskMovedToBack());

        shadowOf(page.webView).setCanGoBack(true);
        answer.onReceiveValue("false");
        // "false" with history available goes back one page.
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        shadowOf(page.webView).setCanGoBack(false);
        answer.onReceiveValue("false");
        // "false" with no history moves the task to the background instead of finishing the
        // activity.
        assertTrue(shadowOf(page.activity).isTaskMovedToBack());
    }

    @Test
    public void failedPageLoadShowsTheErrorPanelAndRetryReloads() throws Exception {
        MainActivity activity = page.activity;
        View panel = activity.findViewById(R.id.error_panel);
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, request(false), error);
        // A failed subresource, here a logo image, leaves the panel hidden.
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, request(true), error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.connection_error_title),
                ((TextView) activity.findViewById(R.id.error_title)).getText().toString());
        // The body text is followed by a blank line and then the WebView's error description.
        assertEquals(activity.getString(R.string.connection_error_body) + "\n\nnet::ERR_NAME_NOT_RESOLVED",
                ((TextView) activity.findViewById(R.id.error_message)).getText().toString());

        page.webView.loadUrl("about:blank");
        activity.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Retry loads the start page, not the WebView's current URL.
        assertEquals("https://pos.example/login", shadowOf(page.webView).getLastLoadedUrl());

        // A certificate the device does not trust is never passed: the load is cancelled.
        List<String> ssl = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                ssl.add("proceed");
            }

            @Override
            public void cancel() {
                ssl.add("cancel");
            }
        };
        // An untrusted certificate for the app host, with no validity dates.
        SslCertificate certificate = new SslCertificate("pos.example", "Unknown CA", (Date) null, (Date) null);
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://pos.example/login"));
        // The handler is cancelled exactly once and never proceeds.
        assertEquals(Arrays.asList("cancel"), ssl);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The error panel explains the certificate failure to the user.
        assertTrue(activity.errorMessage.getText().toString().contains("certificate could not be verified"));
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                // The main frame maps to the login page and a subframe to an image on the same
                // host.
                return Uri.parse(mainFrame ? "https://pos.example/login" : "https://pos.example/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
