/*
 * The page's legacy printer channel, registered as the JavaScript interface __TaroPrinterBridge.
 * request takes a JSON message {id, token, action, payload}; DispatchTask2 (kind 15) checks on the
 * UI thread that the page is an allowed app page and the token equals the one issued in
 * window.__TaroPrinterToken, and runs one operation at a time under operationLock. Every
 * operation ends in reply, which frees the lock and answers through window.TaroPrinterReply.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenretix.bridge.MainActivity;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public final class PrinterPlugin {
    public final MainActivity activity;
    public final WebView webView;
    /** Cleared by MainActivity.onDestroy, after which no page is allowed. */
    public volatile String origin;
    public final PosHardwareBridge hardware;
    public final PermissionManager permissions;
    /** Issued by AppWebViewClient.onPageFinished for each allowed page; blank until then. */
    public volatile String token;
    public final ExecutorService executor;
    public final Semaphore operationLock;

    public PrinterPlugin(MainActivity activity, WebView webView, String origin, PosHardwareBridge hardware,
                         PermissionManager permissions) {
        this.activity = activity;
        this.webView = webView;
        this.origin = origin;
        this.hardware = hardware;
        this.permissions = permissions;
        token = "";
        executor = Executors.newSingleThreadExecutor();
        operationLock = new Semaphore(1);
    }

    /** True while the WebView shows one of the app's register pages on the bridge origin. */
    public final boolean isAllowedPage() {
        try {
            String url = webView.getUrl();
            URI uri = new URI(url == null ? "" : url);
            return !StringUtils.isEmpty(origin) && MainActivity.originOf(uri).equals(origin)
                    && ArrayOpsKt.toSet(new String[]{"/login", "/app", "/pos", "/app.html", "/index.html"})
                            .contains(uri.getPath());
        } catch (Throwable e) {
            return false;
        }
    }

    @JavascriptInterface
    public final void request(String message) {
        if (message == null || message.length() > 16777216) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(message);
        } catch (Throwable e) {
            return;
        }
        activity.runOnUiThread(new DispatchTask2(object, this, object.optString("id"), (byte) 15));
    }

    /**
     * Ends the current operation: the lock is freed and the outcome (a JSONObject or a
     * FailureResult) is sent to the page on the UI thread by CaptureDispatcher kind 3, only if
     * the token is still the current one.
     */
    public static void reply(PrinterPlugin plugin, String token, String id, Object outcome) {
        plugin.operationLock.release();
        plugin.activity.runOnUiThread(new CaptureDispatcher(plugin, token, id, outcome, (byte) 3));
    }
}
