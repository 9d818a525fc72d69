/*
 * One WebViewClient serves two hosts, chosen by kind and cast from owner in each callback: kind 0
 * drives the customer-display dialog, and kind 1 drives the main register activity. Callbacks that
 * switch on 1 fall back to the default WebViewClient behaviour for any other kind. On the main
 * view, a page start clears the bridge tokens and hides the error panel, a page finish issues
 * fresh tokens and runs pending UI actions, and loss of the renderer tears the WebView down and
 * schedules a restart that is limited by rate. Resource requests are served first from the local
 * UI packages and then, on the main view, from an image cache, before falling back to the network.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenretix.bridge.MainActivity;
import com.zenretix.bridge.R;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class AppWebViewClient extends WebViewClient {
    /**
     * Every callback casts owner according to this value, so a kind that does not match the
     * owner's real type fails with a ClassCastException.
     */
    public final byte kind;
    public final Object owner;

    public AppWebViewClient(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Keeps the customer display on its own origin and its own pages; any other navigation is blocked.
    public boolean shouldBlockUrl(Uri uri) {
        CustomerDisplayDialog customerDisplayDialog = (CustomerDisplayDialog) this.owner;
        int defaultPort = Objects2.areEqual(uri.getScheme(), "https") ? 443 : 80;
        StringBuilder origin = new StringBuilder();
        String scheme = uri.getScheme();
        String lowerHost = null;
        String lowerScheme;
        if (scheme != null) {
            lowerScheme = scheme.toLowerCase(Locale.ROOT);
        } else {
            lowerScheme = null;
        }
        origin.append(lowerScheme);
        origin.append("://");
        String host = uri.getHost();
        if (host != null) {
            lowerHost = host.toLowerCase(Locale.ROOT);
        }
        origin.append(lowerHost);
        if (uri.getPort() >= 0 && uri.getPort() != defaultPort) {
            origin.append(':');
            origin.append(uri.getPort());
        }
        if (origin.toString().equals(customerDisplayDialog.allowedOrigin)) {
            // The pattern accepts /customer-display or /public-library, either bare, followed by
            // one segment of letters, digits, _ or -, or followed by .html. For example,
            // /customer-display/main and /public-library.html pass, while /customer-display/a/b
            // and /customer-display.htm are blocked. The pattern is compiled again on every call.
            Pattern pattern = Pattern.compile("^/(customer-display|public-library)(/[A-Za-z0-9_-]+|\\.html)?$");
            String path = uri.getPath();
            // A null path is tested as the empty string, which never matches, so the URI is
            // blocked.
            if (pattern.matcher(path == null ? "" : path).matches()) {
                return false;
            }
        }
        return true;
    }

    // App pages stay in the WebView; other links go to an external app and a failure is reported to the page.
    public boolean handleExternalUrl(Uri uri) {
        try {
            MainActivity mainActivity = (MainActivity) this.owner;
            MultiRoleWrapper pool = MainActivity.sharedPool;
            // Returning false lets the WebView load app pages itself.
            if (mainActivity.isAppUrl(uri)) {
                return false;
            }
            Object result;
            // A failure to start the activity, such as when no app handles the scheme, is caught
            // and boxed as a FailureResult instead of propagating.
            try {
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                result = Unit.INSTANCE;
            } catch (Throwable e) {
                result = new FailureResult(e);
            }
            if (result instanceof FailureResult) {
                PosBridge2 posBridge2 = mainActivity.bridge;
                if (posBridge2 == null) {
                    // If failUninitialized returns, the throw null that follows raises a
                    // NullPointerException, so the code never continues without a bridge. The same
                    // pattern guards every lateinit-style field below.
                    Objects2.throwUninitialized("bridge");
                    throw null;
                }
                JSONObject payload = new JSONObject().put("url", uri.toString());
                // The page is told which URL could not be opened through the
                // external-navigation-failed event.
                posBridge2.dispatchEvent("external-navigation-failed", payload);
            }
            // The result is true even when the launch failed, so the WebView never loads a non-app
            // URL itself.
            return true;
        } catch (Throwable error) {
            // Any other throwable, for example a JSONException from building the payload, is
            // rethrown unchanged.
            throw sneakyThrow(error);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        Object obj = this.owner;
        int i = this.kind;
        switch (i) {
            case 0:
                CustomerDisplayDialog customerDisplayDialog = (CustomerDisplayDialog) obj;
                // Each finished load re-renders the last payload the dialog received, so a
                // reloaded page shows the current state again.
                customerDisplayDialog.render(customerDisplayDialog.lastPayload);
                return;
            default:
                MainActivity mainActivity = (MainActivity) obj;
                // Once the renderer is lost, destroyed is set, and any late callbacks from the
                // dead WebView are ignored.
                if (mainActivity.destroyed) {
                    return;
                }
                Uri uri = Uri.parse(url);
                if (mainActivity.isAppUrl(uri)) {
                    PrinterPlugin printerPlugin = mainActivity.printerBridge;
                    if (printerPlugin == null) {
                        Objects2.throwUninitialized("printerBridge");
                        throw null;
                    }
                    if (printerPlugin.isAllowedPage()) {
                        // Each finished load of an allowed app page gets a new random token,
                        // stored on the plugin and injected as a global, followed by a ready
                        // event. JSONObject.quote turns the token into a JavaScript string
                        // literal.
                        String uuid = UUID.randomUUID().toString();
                        printerPlugin.token = uuid;
                        printerPlugin.webView.evaluateJavascript("window.__TaroPrinterToken=" + JSONObject.quote(uuid) + ";window.dispatchEvent(new Event('taro-printer-ready'));", null);
                    }
                    PosBridge posBridge = mainActivity.compatibility;
                    if (posBridge == null) {
                        Objects2.throwUninitialized("compatibility");
                        throw null;
                    }
                    if (posBridge.isAllowedPage()) {
                        String uuid2 = UUID.randomUUID().toString();
                        posBridge.token = uuid2;
                        posBridge.webView.evaluateJavascript("window.__TaroPosToken=" + JSONObject.quote(posBridge.token) + ";window.dispatchEvent(new Event('taro-pos-compat-ready'));", null);
                    }
                    if (mainActivity.openOfflineSync) {
                        mainActivity.openOfflineSettings();
                    }
                    if (mainActivity.openQrInbox && mainActivity.openQrInbox) {
                        WebView webView2 = mainActivity.webView;
                        if (webView2 != null) {
                            // The script switches the hash to pos/messages only when an app-shell
                            // element exists, and returns true or false to JsResultCallback.
                            webView2.evaluateJavascript("(function(){if(!document.getElementById('app-shell'))return false;location.hash='pos/messages';return true;})()", new JsResultCallback(mainActivity, (byte) 0));
                        }
                    }
                    // pendingFlag is set the first time through, so the delayed ActivityTask is
                    // posted at most once per activity, 500 ms after the first app page finishes.
                    if (mainActivity.pendingFlag) {
                        return;
                    }
                    mainActivity.pendingFlag = true;
                    webView.postDelayed(new ActivityTask(mainActivity, (byte) 3), 500L);
                    return;
                }
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                if (mainActivity.destroyed) {
                    return;
                }
                // Soft input is reset on every page start on the main view.
                mainActivity.resetSoftInput();
                MainActivity mainActivity2 = (MainActivity) obj;
                Uri uri = Uri.parse(url);
                if (mainActivity2.isAppUrl(uri)) {
                    // Only app URLs are remembered in loginUrl, passed through
                    // StringUtils.truncate with a limit of 2048.
                    mainActivity2.loginUrl = StringUtils.truncate(2048, url);
                }
                PosBridge2 posBridge2 = mainActivity2.bridge;
                if (posBridge2 != null) {
                    // The reply channel and both bridge tokens are cleared before the new page
                    // runs. onPageFinished issues new tokens only for allowed app pages.
                    posBridge2.replyChannel = null;
                }
                PrinterPlugin printerPlugin = mainActivity2.printerBridge;
                if (printerPlugin == null) {
                    Objects2.throwUninitialized("printerBridge");
                    throw null;
                }
                printerPlugin.token = "";
                PosBridge posBridge3 = mainActivity2.compatibility;
                if (posBridge3 == null) {
                    Objects2.throwUninitialized("compatibility");
                    throw null;
                }
                posBridge3.token = "";
                View view = mainActivity2.errorPanel;
                if (view != null) {
                    // The error panel is set to GONE at the start of every load.
                    view.setVisibility(8);
                    return;
                } else {
                    Objects2.throwUninitialized("errorPanel");
                    throw null;
                }
            default:
                super.onPageStarted(webView, url, bitmap);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 1:
                // Failed subresources are ignored. Only a failed main-frame load replaces the page
                // with the connection error, which shows the localized body followed by the error
                // description.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                MainActivity mainActivity2 = (MainActivity) obj;
                mainActivity2.showConnectionError(mainActivity2.getString(R.string.connection_error_body) + "\n\n" + ((Object) webResourceError.getDescription()));
                return;
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        int i2 = this.kind;
        switch (i2) {
            // Kind 1 ignores this older overload entirely, so main-view errors are reported only
            // by the WebResourceRequest overload above.
            case 1:
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                return;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        int i = this.kind;
        Object obj = this.owner;
        int appPage = 0;
        switch (i) {
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                // The handler is always cancelled and never allowed to proceed, so the page is not
                // loaded. The same certificate message is then shown for every SSL error.
                sslErrorHandler.cancel();
                String url = sslError.getUrl();
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    if (mainActivity.isAppUrl(uri)) {
                        appPage = 1;
                    }
                }
                if (sslError.getPrimaryError() == 3 && appPage != 0) {
                    MultiRoleWrapper untrustedPool = MainActivity.sharedPool;
                }
                MultiRoleWrapper pool = MainActivity.sharedPool;
                mainActivity.showConnectionError("The server certificate could not be verified. For safety, Nimbus Till did not open this page.");
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                CustomerDisplayDialog customerDisplayDialog = (CustomerDisplayDialog) obj;
                // The dialog's renderer is detached, the WebView is removed from its parent and
                // destroyed, and rendererGone is set. Returning true tells the platform the loss
                // was handled, so the app process is not killed with it.
                customerDisplayDialog.detachRenderer();
                ViewParent parent = webView.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                }
                customerDisplayDialog.rendererGone = true;
                webView.destroy();
                return true;
            default:
                MainActivity mainActivity = (MainActivity) obj;
                // A second report for an activity already marked destroyed is acknowledged without
                // repeating the teardown.
                if (mainActivity.destroyed) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    // The crash flag and renderer priority are read only on API 26 and above.
                    HealthMonitor.TYPE_3.appendHealthLog(mainActivity, "renderer-exit", "crashed=" + renderProcessGoneDetail.didCrash() + ";priority=" + renderProcessGoneDetail.rendererPriorityAtExit());
                }
                ((MainActivity) obj).active = true;
                PosBridge2 posBridge2 = ((MainActivity) obj).bridge;
                if (posBridge2 == null) {
                    Objects2.throwUninitialized("bridge");
                    throw null;
                }
                // The bridge is disabled and all tokens are blanked before the WebView is
                // destroyed, so nothing stays bound to the dead renderer.
                posBridge2.bridgeEnabled = false;
                posBridge2.replyChannel = null;
                PrinterPlugin printerPlugin = ((MainActivity) obj).printerBridge;
                if (printerPlugin == null) {
                    Objects2.throwUninitialized("printerBridge");
                    throw null;
                }
                printerPlugin.token = "";
                PosBridge posBridge = ((MainActivity) obj).compatibility;
                if (posBridge == null) {
                    Objects2.throwUninitialized("compatibility");
                    throw null;
                }
                posBridge.token = "";
                ViewParent parent2 = webView.getParent();
                ViewGroup viewGroup2 = parent2 instanceof ViewGroup ? (ViewGroup) parent2 : null;
                if (viewGroup2 != null) {
                    viewGroup2.removeView(webView);
                }
                ((MainActivity) obj).destroyed = true;
                webView.destroy();
                TextView textView = ((MainActivity) obj).errorTitle;
                if (textView == null) {
                    Objects2.throwUninitialized("errorTitle");
                    throw null;
                }
                // The restoring message is shown with the retry and certificate buttons hidden,
                // and the error panel is made visible.
                textView.setText(R.string.restoring_register_title);
                TextView textView2 = ((MainActivity) obj).errorMessage;
                if (textView2 == null) {
                    Objects2.throwUninitialized("errorMessage");
                    throw null;
                }
                textView2.setText(R.string.restoring_register_body);
                View retryButton = ((MainActivity) obj).retryButton;
                if (retryButton == null) {
                    Objects2.throwUninitialized("retryButton");
                    throw null;
                }
                retryButton.setVisibility(8);
                View installButton = ((MainActivity) obj).installCertificateButton;
                if (installButton == null) {
                    Objects2.throwUninitialized("installCertificateButton");
                    throw null;
                }
                installButton.setVisibility(8);
                View view = ((MainActivity) obj).errorPanel;
                if (view == null) {
                    Objects2.throwUninitialized("errorPanel");
                    throw null;
                }
                view.setVisibility(0);
                MultiRoleWrapper multiRoleWrapper = MainActivity.sharedPool;
                boolean restartAllowed = false;
                // Automatic restarts are limited to two within one minute.
                synchronized (multiRoleWrapper) {
                    // Timestamps of earlier restarts sit in the shared deque under its lock.
                    // Entries 60000 ms old or older are dropped from the front, and a restart is
                    // allowed only if fewer than two remain. Example: after restarts at 0 s and 30
                    // s, a loss at 50 s sees two entries and is refused. At 61 s the entry from 0
                    // s is dropped, one entry remains, and the restart is allowed and recorded.
                    long longValue = SystemClock.elapsedRealtime();
                    while (!((ArrayDeque) multiRoleWrapper.delegate).isEmpty()) {
                        Object peekFirst = ((ArrayDeque) multiRoleWrapper.delegate).peekFirst();
                        if (longValue - ((Number) peekFirst).longValue() < 60000) {
                            break;
                        }
                        ((ArrayDeque) multiRoleWrapper.delegate).removeFirst();
                    }
                    if (((ArrayDeque) multiRoleWrapper.delegate).size() < 2) {
                        ((ArrayDeque) multiRoleWrapper.delegate).addLast(Long.valueOf(longValue));
                        restartAllowed = true;
                    }
                }
                // A refused restart clears active, shows the retry text and makes the retry button
                // visible, so a manual retry is needed.
                if (!restartAllowed) {
                    MainActivity mainActivity2 = (MainActivity) obj;
                    mainActivity2.active = false;
                    TextView textView3 = mainActivity2.errorMessage;
                    if (textView3 == null) {
                        Objects2.throwUninitialized("errorMessage");
                        throw null;
                    }
                    textView3.setText(R.string.restoring_register_retry);
                    View retryButton2 = ((MainActivity) obj).retryButton;
                    if (retryButton2 == null) {
                        Objects2.throwUninitialized("retryButton");
                        throw null;
                    }
                    retryButton2.setVisibility(0);
                    return true;
                }
                MainActivity mainActivity3 = (MainActivity) obj;
                // An allowed restart posts ActivityTask kind 1 on the root view after 250 ms.
                mainActivity3.findViewById(R.id.root).postDelayed(new ActivityTask(mainActivity3, (byte) 1), 250L);
                return true;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse webResourceResponse;
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                PosUiUpdater posUiUpdater = ((CustomerDisplayDialog) obj).uiPackages;
                Uri url = webResourceRequest.getUrl();
                String method = webResourceRequest.getMethod();
                // The display serves a packaged asset when one exists, always with no-store. A
                // null result sends the request on to the default handling.
                AssetResponse openAssetResponse = posUiUpdater.openAssetResponse(url, method);
                if (openAssetResponse == null) {
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                return new WebResourceResponse(openAssetResponse.mimeType, openAssetResponse.encoding, 200, "OK", Objects.requireNonNull(Collections.singletonMap("Cache-Control", "no-store")), openAssetResponse.data);
            default:
                PosUiUpdater posUiUpdater2 = ((MainActivity) obj).uiPackages;
                if (posUiUpdater2 == null) {
                    Objects2.throwUninitialized("uiPackages");
                    throw null;
                }
                Uri url2 = webResourceRequest.getUrl();
                String method2 = webResourceRequest.getMethod();
                AssetResponse openAssetResponse2 = posUiUpdater2.openAssetResponse(url2, method2);
                if (openAssetResponse2 != null) {
                    // Local UI assets carry no-cache, nosniff and local-source headers. HTML
                    // responses also get a Content-Security-Policy that limits scripts to the same
                    // origin.
                    Map d = new LinkedHashMap();
                    d.put("Cache-Control", "no-store, max-age=0");
                    d.put("X-Content-Type-Options", "nosniff");
                    d.put("X-Kafei-UI-Source", "local");
                    if (openAssetResponse2.mimeType.equals("text/html")) {
                        d.put("Content-Security-Policy", "default-src 'self'; img-src 'self' data: blob:; style-src 'self' 'unsafe-inline'; script-src 'self'; connect-src 'self' ws: wss:");
                    }
                    webResourceResponse = new WebResourceResponse(openAssetResponse2.mimeType, openAssetResponse2.encoding, 200, "OK", d, openAssetResponse2.data);
                } else {
                    ImageCache imageCache = ((MainActivity) obj).imageCache;
                    if (imageCache == null) {
                        Objects2.throwUninitialized("imageCache");
                        throw null;
                    }
                    WebResourceResponse webResourceResponse2 = null;
                    // Only GET requests whose normalized URL is a media path go through the image
                    // cache. Everything else, and every cache result that stays null, falls to the
                    // default handling.
                    if ("GET".equalsIgnoreCase(webResourceRequest.getMethod())) {
                        String uri = webResourceRequest.getUrl().toString();
                        URI normalized = imageCache.normalizeUri(uri);
                        if (normalized != null && ImageCache.isMediaPath(normalized)) {
                            String uri2 = normalized.toString();
                            String sha256Hex = ImageCache.sha256Hex(uri2);
                            Object[] keyLocks = imageCache.keyLocks;
                            // Masking with Integer.MAX_VALUE keeps the hash non-negative before
                            // the modulo, so the same key always maps to the same lock in the
                            // stripe array.
                            int lockIndex = (sha256Hex.hashCode() & Integer.MAX_VALUE) % keyLocks.length;
                            synchronized (keyLocks[lockIndex]) {
                                String uri3 = normalized.toString();
                                CacheEntry readEntry = imageCache.readEntry(sha256Hex, uri3);
                                if (readEntry != null) {
                                    imageCache.evictionCount.incrementAndGet();
                                    ImageCache.touchFile(readEntry.file);
                                    // An entry counts as expired from freshUntil onward, that is
                                    // when now is at least freshUntil. An expired entry is still
                                    // served, marked STALE. When the network is reachable, a
                                    // refetch is also scheduled with the request headers.
                                    boolean expired = System.currentTimeMillis() >= readEntry.freshUntil;
                                    if (expired && ((Boolean) imageCache.networkChecker.invoke()).booleanValue()) {
                                        Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                                        imageCache.scheduleFetch(normalized, sha256Hex, requestHeaders, true);
                                    }
                                    webResourceResponse2 = ImageCache.buildResponse(readEntry, expired ? "STALE" : "HIT");
                                } else {
                                    imageCache.missCount.incrementAndGet();
                                    // On a miss while offline, an empty 404 image/png response
                                    // with no-store is returned.
                                    if (!((Boolean) imageCache.networkChecker.invoke()).booleanValue()) {
                                        webResourceResponse2 = new WebResourceResponse("image/png", null, 404, "Not Found", Objects.requireNonNull(Collections.singletonMap("Cache-Control", "no-store")), new ByteArrayInputStream(new byte[0]));
                                    } else {
                                        Map<String, String> requestHeaders2 = webResourceRequest.getRequestHeaders();
                                        // When online, the fetch runs synchronously while holding
                                        // the key's lock and the current generation value. A null
                                        // entry leaves the response null, so the default handling
                                        // takes over.
                                        CacheEntry fetchAndCache = imageCache.fetchAndCache(normalized, sha256Hex, requestHeaders2, null, imageCache.generation.get());
                                        if (fetchAndCache != null) {
                                            webResourceResponse2 = ImageCache.buildResponse(fetchAndCache, "MISS");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    webResourceResponse = webResourceResponse2 == null ? super.shouldInterceptRequest(webView, webResourceRequest) : webResourceResponse2;
                }
                return webResourceResponse;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // True tells the WebView not to load the URL. The display blocks anything outside its
        // allowed pages, and the main view hands non-app URLs to handleExternalUrl.
        int i = this.kind;
        switch (i) {
            case 0:
                Uri url = webResourceRequest.getUrl();
                return shouldBlockUrl(url);
            default:
                Uri url2 = webResourceRequest.getUrl();
                return handleExternalUrl(url2);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The older String overload parses the URL and applies the same rules as the request
        // overload.
        int i = this.kind;
        switch (i) {
            case 0:
                Uri parse = Uri.parse(url);
                return shouldBlockUrl(parse);
            default:
                Uri parse2 = Uri.parse(url);
                return handleExternalUrl(parse2);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, propagates unchanged. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
