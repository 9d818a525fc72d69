/*
 * Hosts the point-of-sale web app in one WebView locked to a single origin and connects native
 * services to it: printers and devices, customer display, offline store, LAN peers and scanner,
 * app updates, image cache, report export and an order stream service. onCreate builds these
 * services in order, registers them as JavaScript interfaces or a web message listener, and then
 * loads the app URL, preferring a packaged HTML shell when one is available. Public methods
 * returning JSONObject are the bridge's entry points: they report state and fail through
 * ErrorReporter or an OfflineException. Results from launched activities are routed back by request
 * code in onActivityResult. onDestroy stops every executor, receiver and connection and destroys
 * the WebView last. The `destroyed` flag tells later callers that the WebView can no longer be
 * used.
 */
package com.zenretix.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BridgeQueryTask;
import unnamed.LanProxyHandler;
import unnamed.ActivityListener;
import unnamed.ActivityTask;
import unnamed.AllowedOrigins;
import unnamed.ApkManifest;
import unnamed.StateNotifier;
import unnamed.ApkUpdater;
import unnamed.AppWebViewClient;
import unnamed.AssetResponse;
import unnamed.BackInvokedCallbackAdapter;
import unnamed.BackCallbacks;
import unnamed.DispatchTask2;
import unnamed.ScannerMonitor;
import unnamed.BridgeCallback;
import unnamed.PosBridgeController;
import unnamed.ErrorReporter;
import unnamed.OfflineException;
import unnamed.BridgeMessageHandler;
import unnamed.FileKindFilter;
import unnamed.ActionClickListener;
import unnamed.CrashLogger;
import unnamed.CustomerDisplayInterface;
import unnamed.CustomerDisplayDialog;
import unnamed.BridgeTask2;
import unnamed.CallbackFunction;
import unnamed.HealthMonitor;
import unnamed.UsbPermissionCallback;
import unnamed.ConnectionPool;
import unnamed.DisplayWatcher;
import unnamed.FailureResult;
import unnamed.FeatureFlag;
import unnamed.FileResult;
import unnamed.FileSaver;
import unnamed.Holder;
import unnamed.ImageCache;
import unnamed.InsetsHelper;
import unnamed.JsResultCallback;
import unnamed.LanConfigurator;
import unnamed.ConnectionResult;
import unnamed.PosLanSession;
import unnamed.LocalPeerService;
import unnamed.MultiRoleWrapper;
import unnamed.PosBridge2;
import unnamed.LocalPosDatabase;
import unnamed.OfflinePosStore;
import unnamed.OrderNotifier;
import unnamed.PendingRequest;
import unnamed.PermissionChromeClient;
import unnamed.PermissionManager;
import unnamed.PosBridge;
import unnamed.PosUiUpdater;
import unnamed.PosHardwareBridge;
import unnamed.PrinterPlugin;
import unnamed.SunmiPrinter;
import unnamed.PrinterServiceConnection;
import unnamed.PrinterServiceException;
import unnamed.RangeUtils;
import unnamed.WifiChangeNotifier;
import unnamed.SafeBrowsingCallback;
import unnamed.ServiceStarter;
import unnamed.ArrayOpsKt;
import unnamed.StreamUtils;
import unnamed.StringUtils;
import unnamed.StartupTask2;
import unnamed.ApkUpdateUrlValidator;
import unnamed.WebMessageListenerAdapter;
import unnamed.WebViewAdapters;
import unnamed.WebViewFeatures;
import unnamed.WebViewProviderAdapter;
import unnamed.WebViewProviders;

public final class MainActivity extends Activity {
    public static final MultiRoleWrapper sharedPool = new MultiRoleWrapper((byte) 16);

    public String loginUrl = "https://pos.example/login";
    /**
     * Parsed during construction, which is why the constructor declares URISyntaxException;
     * loginOrigin below is computed from this field, so it must stay declared after it.
     */
    public final URI loginUri = new URI("https://pos.example/login");
    public final String loginOrigin = originOf(loginUri);

    public PermissionManager permissions;
    public PosHardwareBridge hardware;
    public PrinterPlugin printerBridge;
    public PosBridge compatibility;
    public OrderNotifier notifications;
    public OfflinePosStore networkMonitor;
    public LocalPeerService localNetwork;
    public PosBridgeController localLan;
    public PosUiUpdater uiPackages;
    public PosBridgeController customerDisplay;
    public ApkUpdater apkUpdates;
    public FileSaver reportExports;
    public PosBridge2 bridge;
    public ImageCache imageCache;
    public ScannerMonitor barcodeScanner;
    /**
     * Pending answer for a WebView file chooser; onActivityResult (7302) resolves it, and
     * onDestroy answers it with null.
     */
    public ValueCallback fileChooserCallback;
    /**
     * At most one camera scan can be in flight; while this is non-null, scanBarcodeWithCamera
     * refuses a second scan and onActivityResult (7303) consumes it.
     */
    public CallbackFunction pendingBarcodeCallback;
    public WebView webView;
    public View errorPanel;
    public TextView errorTitle;
    public TextView errorMessage;
    public Button retryButton;
    public Button installCertificateButton;
    public boolean pageLoaded;
    /**
     * Persisted in the display preferences; it controls both whether the bars are hidden and
     * whether applySystemInsets adds system-bar padding.
     */
    public boolean immersive;
    /**
     * Set only after onDestroy has destroyed the WebView; onSaveInstanceState, onPause,
     * onBackPressed and the teardown itself check it before touching webView.
     */
    public boolean destroyed;
    public boolean active;
    /**
     * Request from an intent to show offline settings; it is held until openOfflineSettings can
     * act on it with a WebView.
     */
    public boolean openOfflineSync;
    public boolean openQrInbox;
    /** Set when the first app page has finished, so ActivityTask kind 3 is posted only once. */
    public boolean pendingFlag;

    public MainActivity() throws URISyntaxException {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as the extra removal in
        // openOfflineSettings, work on the newest intent.
        setIntent(intent);
        if (intent != null
                && intent.getBooleanExtra("open_offline_sync", false)) {
            openOfflineSync = true;
            // When the WebView does not exist yet, the flag stays set and openOfflineSettings
            // consumes it later.
            if (webView != null) openOfflineSettings();
        }
        if (intent != null && intent.getBooleanExtra("open_qr_inbox", false)) {
            openQrInbox = true;
            if (webView != null) {
                // The script changes the hash only when the app shell element is present, and it
                // reports true or false to JsResultCallback.
                webView.evaluateJavascript(
                        "(function(){if(!document.getElementById('app-shell'))return false;location.hash='pos/messages';return true;})()",
                        new JsResultCallback(this, (byte) 0));
            }
        } else if ((intent == null ? 0 : intent.getLongExtra("open_order_id", 0)) > 0
                && webView != null) {
            // The order extra is checked only when no QR inbox request arrived; any positive id
            // just opens the orders view, and the id itself is not passed to the page.
            webView.evaluateJavascript(
                    "location.hash='pos/orders';", null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed once per process, guarded by the HealthMonitor lock, so
        // recreating the activity never stacks handlers; the previous default handler is passed to
        // CrashLogger.
        synchronized (HealthMonitor.TYPE_3) {
            if (!CrashLogger.installed) {
                CrashLogger.installed = true;
                Context applicationContext = getApplicationContext();
                Thread.UncaughtExceptionHandler previousHandler =
                        Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(
                        new CrashLogger(previousHandler, applicationContext));
            }
        }
        Intent startupIntent = getIntent();
        // Here the extras only set flags, because the page is not loaded yet; they are acted on
        // after loading.
        openOfflineSync = startupIntent != null
                && startupIntent.getBooleanExtra("open_offline_sync", false);
        startupIntent = getIntent();
        openQrInbox = startupIntent != null
                && startupIntent.getBooleanExtra("open_qr_inbox", false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences display =
                getSharedPreferences("kafei_pos_display", MODE_PRIVATE);
        // First-run migration: when the marker is absent, immersive mode is forced on and the
        // marker is stored, so later launches use the user's stored choice, which defaults to
        // true.
        if (!display.getBoolean("immersive_fullscreen_default_v2", false)) {
            immersive = true;
            display.edit()
                    .putBoolean("immersive_fullscreen", true)
                    .putBoolean("immersive_fullscreen_default_v2", true)
                    .apply();
        } else {
            immersive = display.getBoolean("immersive_fullscreen", true);
        }
        setContentView(R.layout.activity_main);
        View root = findViewById(R.id.root);
        int[] rootLocation = new int[2];
        Rect keyboardFrame = new Rect();
        // Holds the last dispatched insets so that the layout listener can recompute padding
        // without waiting for a new inset dispatch.
        Holder insetSnapshot = new Holder();
        root.setOnApplyWindowInsetsListener((view, insets) -> {
            insetSnapshot.value = insets;
            applySystemInsets(
                    insetSnapshot, root, rootLocation, keyboardFrame);
            // The root turns the keyboard height into its own bottom padding through
            // applySystemInsets; on R and above, the insets passed onward are rebuilt through
            // InsetsHelper.withInsets for the IME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsets.Builder builder = new WindowInsets.Builder(insets);
                return InsetsHelper.withInsets(
                        builder, WindowInsets.Type.ime()).build();
            }
            return insets;
        });
        // Recomputes from the stored insets after every layout, because below API 30 the keyboard
        // is detected from the visible display frame, which changes with layout rather than with
        // an inset dispatch.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> applySystemInsets(
                        insetSnapshot, root, rootLocation, keyboardFrame));
        root.requestApplyInsets();
        applyFullscreen();
        webView = (WebView) findViewById(R.id.web_view);
        // With saving disabled, the framework never restores WebView view state; the page is
        // restored from the URL saved in onSaveInstanceState and passed to loadAppUrl.
        webView.setSaveEnabled(false);
        resetSoftInput();
        errorPanel = (View) findViewById(R.id.error_panel);
        errorTitle = (TextView) findViewById(R.id.error_title);
        errorMessage = (TextView) findViewById(R.id.error_message);
        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new ActionClickListener(this, (byte) 0));
        installCertificateButton =
                (Button) findViewById(R.id.install_certificate_button);
        installCertificateButton.setOnClickListener(
                new ActionClickListener(this, (byte) 1));

        permissions = new PermissionManager(this);
        reportExports = new FileSaver(this);
        hardware = new PosHardwareBridge(this, permissions);
        printerBridge = new PrinterPlugin(
                this, webView, loginOrigin, hardware, permissions);
        // Interfaces are registered before the first load because a WebView exposes added
        // interfaces only to pages loaded afterwards.
        webView.addJavascriptInterface((Object) printerBridge,
                "__TaroPrinterBridge");
        notifications = new OrderNotifier(this);
        WifiChangeNotifier.INSTANCE.register(this);
        uiPackages = new PosUiUpdater(this, loginUri);
        customerDisplay = new PosBridgeController(
                this, loginOrigin, uiPackages);
        webView.addJavascriptInterface(
                new CustomerDisplayInterface(customerDisplay, webView),
                "__TaroCustomerDisplay");
        ((DisplayManager) customerDisplay.primary).registerDisplayListener(
                (DisplayWatcher) customerDisplay.listener,
                new Handler(Looper.getMainLooper()));
        customerDisplay.refresh();
        apkUpdates = new ApkUpdater(this, loginUri);
        // Built before the user agent is changed below, so the cache and the WebView each get the
        // unmodified agent plus the same suffix; building it after the change would append the
        // suffix twice.
        imageCache = new ImageCache(this, loginOrigin,
                webView.getSettings().getUserAgentString()
                        + " TaroPOSBridge/1.4.42-build.131",
                new BridgeQueryTask(this, (byte) 1));

        // Blocks file and content access and mixed content, forbids new windows, and pins text
        // zoom at 100 so the system font scale cannot resize the POS layout.
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setUserAgentString(
                settings.getUserAgentString()
                        + " TaroPOSBridge/1.4.42-build.131");

        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setAcceptThirdPartyCookies(webView, false);
        // Safe Browsing starts through the framework API when that exists, otherwise through the
        // WebView provider statics; when the feature is reported but neither path supports it,
        // startup throws.
        if (WebViewFeatures.isSupported("START_SAFE_BROWSING")) {
            SafeBrowsingCallback safeBrowsingCallback = new SafeBrowsingCallback();
            FeatureFlag safeBrowsing = WebViewFeatures.startSafeBrowsing;
            if (safeBrowsing.isSupportedByFramework()) {
                WebView.startSafeBrowsing(this, safeBrowsingCallback);
            } else {
                if (!safeBrowsing.isSupportedByWebView()) {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
                WebViewProviders.factory.getStatics()
                        .initSafeBrowsing(this, safeBrowsingCallback);
            }
        }

        webView.setWebViewClient(
                new AppWebViewClient(this, (byte) 1));
        webView.setWebChromeClient(new PermissionChromeClient(this));

        bridge = new PosBridge2(this, webView, loginOrigin, permissions, hardware,
                notifications, customerDisplay, uiPackages);
        compatibility = new PosBridge(this, webView, loginOrigin, bridge);
        webView.addJavascriptInterface(compatibility,
                "__TaroPosCompatibility");
        // The message listener accepts only the bridge's own origin; when the provider supports
        // it, one adapter per WebView is cached in a weak map, so the same WebView reuses its
        // adapter and the map does not keep a destroyed WebView reachable.
        if (WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            WebView bridgeView = bridge.webView;
            Set allowedOrigins = AllowedOrigins.of(bridge.origin);
            BridgeMessageHandler messageHandler =
                    new BridgeMessageHandler(bridge, (byte) 1);
            if (!WebViewFeatures.webMessageListener.isSupportedByWebView()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewProviderAdapter provider;
            if (WebViewFeatures.providerCache.isSupportedByWebView()) {
                WeakHashMap adapters = WebViewAdapters.cache;
                provider = (WebViewProviderAdapter) adapters.get(bridgeView);
                if (provider == null) {
                    provider = new WebViewProviderAdapter(
                            WebViewProviders.factory.createWebView(bridgeView));
                    adapters.put(bridgeView, provider);
                }
            } else {
                provider = new WebViewProviderAdapter(
                        WebViewProviders.factory.createWebView(bridgeView));
            }
            // Origin rules are passed as an array built from the allowed-origins set; with only
            // the bridge origin, this is a single rule.
            String[] originRules = (String[]) allowedOrigins.toArray(new String[0]);
            provider.boundary.addWebMessageListener("__POSNativeBridge", originRules,
                    new WebMessageListenerAdapter(
                            new MultiRoleWrapper(messageHandler, (byte) 0)));
        }

        // These services are created after the bridge exists; each listener, callback and handler
        // here is an adapter bound to this activity.
        barcodeScanner = new ScannerMonitor(this,
                new ActivityListener(this, (byte) 2),
                new ActivityListener(this, (byte) 3));
        networkMonitor = new OfflinePosStore(this,
                new ActivityListener(this, (byte) 4));
        localLan = new PosBridgeController(this, networkMonitor,
                new BridgeQueryTask(this, (byte) 2));
        localNetwork = new LocalPeerService(this,
                new BridgeQueryTask(this, (byte) 3),
                new ActivityListener(this, (byte) 5),
                new LanProxyHandler(this, (byte) 1));
        // localLan's primary and secondary are replaced after construction with handlers bound to
        // this activity.
        localLan.primary = new LanProxyHandler(this, (byte) 0);
        localLan.secondary = new BridgeQueryTask(this, (byte) 0);
        uiPackages.updateListener = new ActivityListener(this, (byte) 0);
        // The first UI package task runs once, two seconds after creation, on the uiPackages
        // executor; onDestroy shuts that executor down.
        uiPackages.executor.schedule(new StartupTask2(uiPackages, (byte) 1), 2,
                TimeUnit.SECONDS);

        ActivityListener updateListener = new ActivityListener(this, (byte) 1);
        SharedPreferences updatePrefs = apkUpdates.prefs;
        // Each one-time migration forces automatic updates on once, under its own marker, so a
        // later user choice of false is not overwritten on the next launch.
        if (!updatePrefs.getBoolean("owner_automatic_updates_20261108", false)) {
            updatePrefs.edit().putBoolean("automatic_updates", true)
                    .putBoolean("owner_automatic_updates_20261108", true).apply();
        }
        if (!updatePrefs.getBoolean("owner_hands_free_updates_20261108", false)) {
            updatePrefs.edit().putBoolean("automatic_updates", true)
                    .putBoolean("owner_hands_free_updates_20261108", true).apply();
        }
        apkUpdates.updateStore = updateListener;
        updatePrefs.registerOnSharedPreferenceChangeListener(apkUpdates.bridge);
        // One check runs immediately, then another every 15 minutes, with the delay counted from
        // the end of the previous run; both stop when onDestroy shuts the executor down.
        apkUpdates.executor.execute(new StateNotifier(apkUpdates, (byte) 1));
        apkUpdates.executor.scheduleWithFixedDelay(
                new StateNotifier(apkUpdates, (byte) 2), 15L, 15L, TimeUnit.MINUTES);
        WebView.setWebContentsDebuggingEnabled(false);

        // On API 33 and above, back navigation arrives through the OnBackInvokedDispatcher;
        // onBackPressed covers older releases.
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.TIRAMISU) {
            BackCallbacks.register(
                    getOnBackInvokedDispatcher(),
                            new BackInvokedCallbackAdapter(
                                    this, (byte) 0));
        }
        // A saved URL exists only when onSaveInstanceState stored one; loadAppUrl checks it again
        // either way.
        loadAppUrl(savedInstanceState == null ? null :
                savedInstanceState.getString("kafei_saved_app_url"));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // After teardown the WebView cannot be queried, so the login URL is saved instead.
        String current = destroyed ? loginUrl : webView.getUrl();
        // Only URLs of 2048 characters or fewer that belong to the app origin are saved; these are
        // the same checks loadAppUrl applies.
        if (current != null && current.length() <= 2048 && isAppUrl(Uri.parse(
                current))) {
            outState.putString("kafei_saved_app_url", current);
        }
        super.onSaveInstanceState(outState);
    }

    public final void loadAppUrl(String savedUrl) {
        errorPanel.setVisibility(View.GONE);
        // For example, a saved URL on another origin, or one 3000 characters long, becomes null,
        // and the login URL is loaded instead.
        String target = savedUrl == null
                || savedUrl.length() > 2048
                || !isAppUrl(Uri.parse(savedUrl)) ? null : savedUrl;
        if (target == null) target = "https://pos.example/login";
        String resolvedTarget = target;
        PosUiUpdater packages = uiPackages;
        // Prefer the packaged UI shell when one is installed.
        String fallback = null;
        // Reads the packaged shell from uiPackages at its base URI; only a text/html response is
        // used, and any failure leaves fallback null so the network URL is loaded.
        try {
            Uri packageUri = Uri.parse(packages.serverUri.toString());
            AssetResponse response = packages.openAssetResponse(packageUri, "GET");
            if (response != null && response.mimeType.equals("text/html")) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.data, StandardCharsets.UTF_8), 8192)) {
                    fallback = StreamUtils.readAll(reader);
                }
            }
        } catch (Throwable ignored) {
            fallback = null;
        }
        if (fallback != null) {
            // The target is used as both base URL and history URL, so the packaged HTML runs under
            // the app origin, and relative links and isAppUrl checks behave as if it had been
            // fetched.
            webView.loadDataWithBaseURL(resolvedTarget, fallback,
                    "text/html", "UTF-8", resolvedTarget);
        } else {
            webView.loadUrl(resolvedTarget);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume refreshes the customer display, marks the scanner and updater as foreground,
        // and tells the page that it resumed.
        if (customerDisplay != null) {
            customerDisplay.refresh();
        }
        if (barcodeScanner != null) {
            barcodeScanner.lanStarted = true;
            barcodeScanner.reconfigureLan();
            barcodeScanner.publishState();
        }
        WifiChangeNotifier.INSTANCE.register(this);
        if (apkUpdates != null) {
            apkUpdates.appInForeground = true;
        }
        if (bridge != null && !destroyed) {
            // The resume event is sent only while the WebView is alive.
            bridge.dispatchEvent("pos-resumed", new JSONObject());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyFullscreen();
        // ActivityTask is posted on the decor view's queue and runs 250 ms after resume.
        getWindow().getDecorView().postDelayed(new ActivityTask(this, (byte) 0), 250L);
    }

    @Override
    public final void onPause() {
        if (barcodeScanner != null) {
            barcodeScanner.lanStarted = false;
            barcodeScanner.reconfigureLan();
            barcodeScanner.publishState();
        }
        if (apkUpdates != null) {
            apkUpdates.appInForeground = false;
            // Leaving the foreground clears the prompt timestamp, so an update prompt does not
            // carry over across a pause.
            apkUpdates.foregroundSince = 0L;
        }
        // Writes cookies to persistent storage before pausing, so the session cookie survives if
        // the process is killed; this is skipped once the WebView is destroyed.
        if (!destroyed) CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Teardown stops each service's workers and connections, removes the JavaScript
        // interfaces, and destroys the WebView last.
        active = false;
        FileSaver exports = reportExports;
        if (exports != null) {
            exports.closed = true;
            exports.pendingExport = null;
            exports.executor.shutdownNow();
        }
        // A WebView file chooser must receive an answer; null reports the choice as cancelled.
        if (fileChooserCallback != null) fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = null;
        PosBridgeController displayBridge = customerDisplay;
        if (displayBridge != null) {
            ((DisplayManager) displayBridge.primary)
                    .unregisterDisplayListener((DisplayWatcher) displayBridge.listener);
            Dialog presentation = (CustomerDisplayDialog) displayBridge.secondary;
            if (presentation != null) presentation.dismiss();
            displayBridge.secondary = null;
        }
        ImageCache cache = imageCache;
        if (cache != null) {
            // The generation bump lets in-flight work see that it belongs to an older generation;
            // pending entries are cleared after the executor stops.
            cache.generation.incrementAndGet();
            cache.executor.shutdownNow();
            cache.activeUrls.clear();
        }
        if (uiPackages != null) uiPackages.executor.shutdownNow();
        ApkUpdater updater = apkUpdates;
        if (updater != null) {
            // The preference listener is unregistered and the activity listener dropped, so a late
            // preference change no longer calls back into this activity.
            updater.prefs.unregisterOnSharedPreferenceChangeListener(updater.bridge);
            updater.updateStore = null;
            updater.appInForeground = false;
            updater.foregroundSince = 0L;
            updater.executor.shutdownNow();
        }
        PosBridge2 nativeBridge = bridge;
        if (nativeBridge != null) {
            // The bridge is marked inactive and its reply handle dropped before its executors are
            // interrupted.
            nativeBridge.bridgeEnabled = false;
            nativeBridge.replyChannel = null;
            nativeBridge.singleExecutor.shutdownNow();
            nativeBridge.pairExecutor.shutdownNow();
            nativeBridge.cloudExecutor.shutdownNow();
            nativeBridge.deviceExecutor.shutdownNow();
        }
        ScannerMonitor scanner = barcodeScanner;
        if (scanner != null) {
            scanner.lanStarted = false;
            PosLanSession lanClient = scanner.lanClient;
            // Teardown happens under the client's lock, so the generation bump, the cleared target
            // and the closed socket become visible together; closing the socket also unblocks a
            // read in progress before the thread is interrupted.
            synchronized (lanClient) {
                lanClient.generation += 1L;
                lanClient.connectionTask = null;
                try {
                    Socket socket = lanClient.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Throwable ignored) {
                }
                lanClient.socket = null;
                Thread thread = lanClient.thread;
                if (thread != null) {
                    thread.interrupt();
                }
                lanClient.thread = null;
                lanClient.result = new ConnectionResult(3, null);
            }
            scanner.inputManager.unregisterInputDeviceListener(scanner);
            scanner.reconfigureLan();
        }
        LocalPeerService peers = localNetwork;
        if (peers != null) {
            // The peer service is stopped, which also ends its scheduler, before its worker pools
            // are shut down.
            peers.stop(false);
            ((ThreadPoolExecutor) peers.executorHolder.executor).shutdownNow();
            peers.relayExecutor.shutdownNow();
        }
        OfflinePosStore store = networkMonitor;
        if (store != null) {
            // unregisterNetworkCallback throws when the callback was never registered; that
            // failure is ignored so the rest of the teardown still runs.
            try {
                store.connectivity.unregisterNetworkCallback(store.networkCallback);
            } catch (Throwable ignored) {
            }
            // The database is closed under the same lock that isIdleForUpdate uses for its counts,
            // so a count never runs against a closing database.
            synchronized (store.lock) {
                if (store.loaded) {
                    ((LocalPosDatabase) store.store.getValue()).close();
                    store.loaded = false;
                }
            }
        }
        if (printerBridge != null) {
            boolean wasDestroyed = destroyed;
            // The origin is cleared and the executor stopped; the interface is removed only while
            // the WebView has not been destroyed.
            printerBridge.origin = "";
            printerBridge.executor.shutdownNow();
            if (!wasDestroyed) {
                printerBridge.webView.removeJavascriptInterface("__TaroPrinterBridge");
            }
        }
        if (compatibility != null) {
            boolean wasDestroyed = destroyed;
            compatibility.token = "";
            if (!wasDestroyed) {
                compatibility.webView.removeJavascriptInterface("__TaroPosCompatibility");
            }
        }
        PosHardwareBridge devices = hardware;
        if (devices != null) {
            SunmiPrinter printerService = devices.builtinPrinter;
            // closed is set first; unbinding is tried only when bound, and a missing connection is
            // treated like any other unbind failure and ignored.
            printerService.connected = true;
            if (printerService.detecting) {
                try {
                    Context serviceContext = printerService.activity;
                    PrinterServiceConnection connection = printerService.serviceConnection;
                    if (connection == null) {
                        throw new PrinterServiceException("parameter must be not null!");
                    }
                    serviceContext.getApplicationContext().unbindService(connection);
                } catch (Throwable ignored) {
                }
            }
            printerService.service = null;
            // Releasing the latch frees any thread still waiting for the printer service
            // connection.
            printerService.connectLatch.countDown();
            devices.cancelScan();
            ConnectionPool connections = devices.connectionManager;
            connections.closed = true;
            Iterable sessionIds = ((AbstractMap) connections.connections).keySet();
            // Every open session is disconnected after `closed` is set on the connection registry.
            for (String sessionId : (Iterable<String>) sessionIds) {
                connections.disconnect(sessionId);
            }
            connections.readExecutor.shutdownNow();
            // shutdown lets already queued writes finish while rejecting new ones; reads are
            // interrupted with shutdownNow.
            connections.writeExecutor.shutdown();
            try {
                // unregisterReceiver throws for a receiver that is not registered; each call is
                // wrapped so one failure does not skip the other.
                devices.activity.unregisterReceiver(devices.usbReceiver);
            } catch (Throwable ignored) {
            }
            try {
                devices.activity.unregisterReceiver(devices.bluetoothStateReceiver);
            } catch (Throwable ignored) {
            }
            devices.ioExecutor.shutdownNow();
            devices.cachedExecutor.shutdownNow();
            devices.fixedExecutor.shutdownNow();
        }
        // The WebView is detached from its parent, stopped, stripped of child views and destroyed;
        // setting `destroyed` makes this happen once and guards later callers.
        if (webView != null && !destroyed) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            destroyed = true;
        }
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // A low-memory callback is passed on as trim level 80.
        HealthMonitor.TYPE_3.onMemoryPressure(this, 80);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels below 10 and level 20 are ignored, and all others are passed on; for example, 15
        // is trimmed but 20 is not.
        if (level >= 10 && level != 20) {
            HealthMonitor.TYPE_3.onMemoryPressure(this, level);
        }
    }

    @Override
    public final void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request codes: 7306 is the return from the install-permission screen, 7305 reloads
            // the app, 7304 is the export destination, 7303 the camera barcode scan, and 7302 the
            // file chooser.
            if (requestCode == 7305) {
                loadAppUrl(null);
                return;
            }
            FileSaver exports = reportExports;
            if (requestCode != 7304) {
                if (requestCode == 7306) {
                    ApkUpdater updater = apkUpdates;
                    if (updater.canInstallPackages()) {
                        updater.lastError = "";
                        updater.notifyStateChanged();
                        return;
                    }
                    updater.pendingInstallTime = 0L;
                    updater.lastError = "Allow installs from Sample Register in Android settings to install the downloaded update.";
                    updater.notifyStateChanged();
                    return;
                }
                if (requestCode == 7303) {
                    CallbackFunction pending = pendingBarcodeCallback;
                    pendingBarcodeCallback = null;
                    // Missing extras and a null intent become empty strings after trimming.
                    String value = data == null ? null :
                            data.getStringExtra("barcode_value");
                    value = StringUtils.trim(value == null ? "" : value)
                            .toString();
                    String error = data == null ? null :
                            data.getStringExtra("barcode_error");
                    error = StringUtils.trim(error == null ? "" : error)
                            .toString();
                    if (pending != null) {
                        JSONObject result = new JSONObject();
                        // For example, RESULT_OK with a blank value gives cancelled true and no
                        // value; a non-OK result drops the value even if one was sent.
                        result.put("cancelled", resultCode != RESULT_OK
                                || StringUtils.isBlank(value));
                        if (!StringUtils.isBlank(error)) {
                            // The error is included whenever it is non-blank, even alongside a
                            // successful value.
                            result.put("error", error);
                        }
                        if (resultCode == RESULT_OK && !StringUtils.isBlank(value)) {
                            result.put("value", StringUtils.take(256, value));
                            // The format defaults to 0 when the extra is missing.
                            result.put("format", data != null ? data.getIntExtra("barcode_format", 0) : 0);
                            result.put("source", "camera");
                        }
                        // Without a pending callback, the result is dropped.
                        pending.invoke(result);
                        return;
                    }
                } else if (requestCode == 7302) {
                    // parseResult gives null for a cancelled chooser; that null is passed on, and
                    // the callback is cleared so the next chooser can register.
                    Uri[] uris = WebChromeClient.FileChooserParams.parseResult(
                            resultCode, data);
                    ValueCallback callback = fileChooserCallback;
                    if (callback != null) callback.onReceiveValue(uris);
                    fileChooserCallback = null;
                    return;
                }
            } else {
                FileResult pendingExport = exports.pendingExport;
                if (pendingExport != null) {
                    Uri destination = data != null ? data.getData() : null;
                    if (resultCode == RESULT_OK && destination != null) {
                        // Only content URIs from a document provider are accepted; a file URI or
                        // any other scheme fails the pending export.
                        if (!"content".equals(destination.getScheme())) {
                            OfflineException failure = new OfflineException("INVALID_EXPORT_DESTINATION",
                                    "Choose a file through Android's document provider.", null, 12);
                            exports.finish(new FailureResult(failure));
                            return;
                        }
                        // The write runs on the export executor with the chosen destination and
                        // the pending export.
                        exports.executor.execute(
                                new DispatchTask2(exports, destination, pendingExport, (byte) 18));
                        return;
                    }
                    // A missing destination or a non-OK result both finish the export as
                    // cancelled.
                    OfflineException cancelled = new OfflineException("EXPORT_CANCELLED", "Export cancelled.", null, 12);
                    exports.finish(new FailureResult(cancelled));
                    return;
                }
            }
        } catch (Throwable error) {
            // Checked exceptions from JSON and intent handling are rethrown unchanged, not
            // wrapped.
            throw sneakyThrow(error);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // Uses the PermissionManager held by the bridge; pending is cleared before the callback
        // runs, so a new request started from the callback is not overwritten.
        PermissionManager manager = bridge.permissions;
        if (requestCode == 7301) {
            PendingRequest request = manager.pendingRequest;
            if (request != null) {
                manager.pendingRequest = null;
                request.callback.invoke(manager.buildRequestResult(request.permissions));
            }
        }
        // Runtime status is refreshed after every permission result, whatever its request code.
        WifiChangeNotifier.INSTANCE.register(this);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        ScannerMonitor scanner = barcodeScanner;
        if (scanner != null) {
            SharedPreferences prefs = scanner.preferences;
            StringBuilder buffer = scanner.scanBuffer;
            // Intercepts key events only while the scanner is in the foreground, enabled, and in
            // external or both mode; otherwise normal dispatch proceeds.
            if (scanner.lanStarted && prefs.getBoolean("enabled", false)
                    && ArrayOpsKt.toSet(new String[]{"external", "both"}).contains(scanner.getMode())) {
                InputDevice device = event.getDevice();
                if (device != null) {
                    boolean fromScanner;
                    // A device counts as a scanner only when it is external input; it must then
                    // match the chosen device key, or look like a scanner when none is chosen.
                    if (!scanner.isExternalKeyboard(device)) {
                        fromScanner = false;
                    } else {
                        String selected = prefs.getString("selected_device", "");
                        if (selected == null) {
                            selected = "";
                        }
                        // Without a chosen device, fall back to recognising scanner-like devices.
                        fromScanner = !StringUtils.isBlank(selected)
                                ? selected.equals(ScannerMonitor.deviceKey(device))
                                : scanner.isLikelyScanner(device);
                    }
                    if (fromScanner) {
                        // Every event from a scanner device is consumed, including key-ups, so
                        // scanner keystrokes never reach the page.
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                                String characters = event.getCharacters();
                                if (characters == null) {
                                    characters = "";
                                }
                                for (int index = 0; index < characters.length(); index++) {
                                    char character = characters.charAt(index);
                                    // In a multi-character event, tab, CR and LF end the scan; for
                                    // example, "12\n" appends 1 and 2, then finishes.
                                    if (character != '\t' && character != '\n' && character != '\r') {
                                        scanner.appendInput(String.valueOf(character), device.getId(),
                                                event.getEventTime());
                                    } else {
                                        scanner.emitScan(device);
                                    }
                                }
                            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Submit keys end the scan on key-down.
                                if (ScannerMonitor.SCAN_KEY_CODES.contains(event.getKeyCode())) {
                                    scanner.emitScan(device);
                                    return true;
                                }
                                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                                    // Backspace is recorded as a keystroke for timing and removes
                                    // the last buffered character; with an empty buffer, it is
                                    // still consumed by the return below.
                                    scanner.trackDevice(device.getId(), event.getEventTime());
                                    if (buffer.length() > 0) {
                                        buffer.deleteCharAt(buffer.length() - 1);
                                        return true;
                                    }
                                } else if (!event.isCtrlPressed() && !event.isAltPressed()
                                        && !event.isMetaPressed()) {
                                    // Chords with Ctrl, Alt or Meta are ignored; printable code
                                    // points, including supplementary ones through toChars, are
                                    // appended, and control characters are dropped.
                                    int unicodeChar = event.getUnicodeChar(event.getMetaState());
                                    if (unicodeChar > 0 && !Character.isISOControl(unicodeChar)) {
                                        scanner.appendInput(new String(Character.toChars(unicodeChar)),
                                                device.getId(), event.getEventTime());
                                    }
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again whenever focus returns while immersive mode is on.
        if (hasFocus && immersive) applyFullscreen();
    }

    @Override
    public final void onBackPressed() {
        if (destroyed) return;
        // The page is asked first to dismiss its built-in keyboard; optional chaining makes a
        // missing API yield false, and JsResultCallback receives the result.
        webView.evaluateJavascript("Boolean(window.KafeiHtmlKeyboard?.dismissForBack?.())",
                new JsResultCallback(this, (byte) 1));
    }

    public final boolean isAppUrl(Uri uri) {
        try {
            // Compares normalized origins; a parse failure or a URI without a host returns false.
            return originOf(new URI(uri.toString())).equals(loginOrigin);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String originOf(URI uri) {
        int port = "https".equals(uri.getScheme()) ? 443 : 80;
        StringBuilder out = new StringBuilder(uri.getScheme().toLowerCase(Locale.ROOT))
                .append("://").append(uri.getHost().toLowerCase(Locale.ROOT));
        if (uri.getPort() >= 0 && uri.getPort() != port) {
            out.append(':').append(uri.getPort());
        }
        return out.toString();
    }

    public final void openOfflineSettings() {
        // Acts at most once per request: the flag is cleared and the extra removed, so a recreated
        // activity reading getIntent in onCreate does not open the settings again.
        if (!openOfflineSync || webView == null) return;
        openOfflineSync = false;
        Intent intent = getIntent();
        if (intent != null) intent.removeExtra("open_offline_sync");
        webView.evaluateJavascript(
                "location.hash='pos/settings/offline';", null);
    }

    // Updates wait until nothing is printing and no offline order, mutation or batch is pending.
    public final boolean isIdleForUpdate() {
        if (hardware.hasActiveJobs()) {
            return false;
        }
        OfflinePosStore store = networkMonitor;
        if (store == null) {
            return false;
        }
        // A missing store or any failure counts as busy, so an update is never allowed on an
        // error.
        try {
            boolean busy;
            synchronized (store.lock) {
                LocalPosDatabase database = store.ensureStore();
                // Counts are read under the store lock that onDestroy also holds while closing the
                // database.
                busy = database.countOutbox("order", false) > 0
                        || database.countOutbox("mutation", false) > 0
                        || database.getLanIntent() != null;
            }
            return !busy;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public final JSONObject configureBarcodeScanner(JSONObject options) {
        try {
            ScannerMonitor scanner = barcodeScanner;
            JSONObject lan = options.optJSONObject("lan");
            SharedPreferences prefs = scanner.preferences;
            // Each LAN field from the request overrides the stored one; for example,
            // {"lan":{"enabled":true}} keeps the stored host and port and validates those.
            boolean lanEnabled = prefs.getBoolean("lan_enabled", false);
            if (lan != null) {
                lanEnabled = lan.optBoolean("enabled", lanEnabled);
            }
            String host;
            if (lan != null && lan.has("host")) {
                host = lan.optString("host");
            } else {
                host = "";
                String storedHost = prefs.getString("lan_host", "");
                if (storedHost != null) {
                    host = storedHost;
                }
            }
            String lanHost = StringUtils.trim(host).toString();
            int lanPort;
            if (lan != null) {
                lanPort = lan.optInt("port", prefs.getInt("lan_port", 0));
            } else {
                lanPort = prefs.getInt("lan_port", 0);
            }
            // Validation happens before any preference edit, so an invalid LAN address leaves all
            // settings unchanged.
            if (lanEnabled) {
                try {
                    LanConfigurator.validateEndpoint(lanPort, lanHost);
                } catch (IllegalArgumentException error) {
                    String message = error.getMessage();
                    throw new OfflineException("INVALID_LAN_SCANNER",
                            message == null ? "Invalid LAN scanner address." : message, null, 4);
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (options.has("enabled")) {
                editor.putBoolean("enabled", options.optBoolean("enabled", false));
            }
            if (options.has("mode")) {
                String mode = StringUtils.trim(options.optString("mode")).toString().toLowerCase(Locale.ROOT);
                // An invalid mode aborts before apply, so none of the options in this call are
                // stored.
                if (!ScannerMonitor.VALID_MODES.contains(mode)) {
                    ErrorReporter.report("INVALID_SCANNER_MODE", "Barcode scanner mode must be external, camera, or both.", null, 4);
                    return null;
                }
                editor.putString("mode", mode);
            }
            if (options.has("selectedDeviceId")) {
                String selectedDevice = options.optString("selectedDeviceId");
                // The chosen device id is trimmed and passed through StringUtils.take with a limit
                // of 320.
                editor.putString("selected_device",
                        StringUtils.take(320, StringUtils.trim(selectedDevice).toString()));
            }
            // LAN values are written only when a lan object was sent, and they are the merged
            // values validated above.
            if (lan != null) {
                editor.putBoolean("lan_enabled", lanEnabled);
                editor.putString("lan_host", lanHost);
                editor.putInt("lan_port", lanPort);
            }
            editor.apply();
            // The LAN connection is refreshed after apply, so it reads the new values.
            scanner.reconfigureLan();
            scanner.publishState();
            return scanner.getStatus();
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject getFullscreenState() {
        try {
            // mode and persistent are constants; enabled and systemBarsHidden both mirror the
            // immersive flag.
            return new JSONObject().put("enabled", immersive)
                    .put("mode", "immersive-sticky")
                    .put("systemBarsHidden", immersive).put("persistent", true);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject setFullscreenMode(boolean enabled) {
        // Stored under the key that onCreate reads, so the choice survives restarts.
        immersive = enabled;
        getSharedPreferences("kafei_pos_display", MODE_PRIVATE)
                .edit().putBoolean("immersive_fullscreen", enabled).apply();
        applyFullscreen();
        return getFullscreenState();
    }

    public final JSONObject checkForUpdates() {
        try {
            ApkUpdater updater = apkUpdates;
            // A new check is queued only when none is running, yet the reply always reports
            // checkRequested true.
            if (!updater.checking.get()) {
                updater.executor.execute(new StateNotifier(updater, (byte) 3));
            }
            return updater.getStatusJson().put("checkRequested", true);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject checkForUpdatesNow(boolean prompt) {
        ApkUpdater updater = apkUpdates;
        long foregroundSince;
        if (prompt) {
            // The prompt timestamp is set to now only when prompting is asked for, nothing is
            // printing, and the updater is in the foreground; otherwise it is 0.
            if (!hardware.hasActiveJobs() && updater.appInForeground) {
                foregroundSince = System.currentTimeMillis();
            } else {
                foregroundSince = 0L;
            }
        } else {
            foregroundSince = 0L;
        }
        updater.foregroundSince = foregroundSince;
        updater.handleInstallPrompt();
        return updater.getStatusJson();
    }

    // Postpones the offered version for 15 minutes.
    public final JSONObject deferUpdate() {
        ApkUpdater updater = apkUpdates;
        ApkManifest manifest = updater.readyManifest;
        // With no manifest, the deferral is recorded against version 0.
        updater.deferredVersion = manifest != null ? manifest.versionCode : 0L;
        updater.deferredUntil = System.currentTimeMillis() + 900000L;
        updater.foregroundSince = 0L;
        updater.notifyStateChanged();
        return updater.getStatusJson();
    }

    public final JSONObject installUpdate(boolean manualOnly) {
        try {
            // Checks run in this order: idle, then manifest present, then foreground and not
            // checking; after that comes either the manual path or the install path.
            if (!isIdleForUpdate()) {
                ErrorReporter.report("APK_UPDATE_BUSY",
                        "Finish printing and synchronize pending POS changes before installing the update.", null, 12);
                return null;
            }
            ApkUpdater updater = apkUpdates;
            ApkManifest manifest = updater.readyManifest;
            if (manifest == null) {
                ErrorReporter.report("APK_UPDATE_NOT_READY", "No verified app update is ready.", null, 12);
                return null;
            }
            if (!updater.appInForeground || updater.checking.get()) {
                ErrorReporter.report("APK_UPDATE_BUSY", "Wait for Sample Register to finish checking the update.", null, 12);
                return null;
            }
            if (manualOnly) {
                // The manual path needs an https base and a verified download; it resolves
                // downloadPath against the base and opens it in a browsable activity, without
                // installing anything itself.
                if ("https".equals(updater.manifestUri.getScheme())
                        && updater.apkFileFor(manifest).isFile()) {
                    URI downloadUrl = ApkUpdateUrlValidator.resolveApkUpdateUrl(
                            updater.manifestUri, manifest.apkUrl);
                    Intent manual = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(downloadUrl.toString()))
                            .addCategory(Intent.CATEGORY_BROWSABLE);
                    updater.activity.startActivity(manual);
                    return updater.getStatusJson();
                }
                ErrorReporter.report("APK_UPDATE_NOT_READY", "No verified HTTPS download is ready.", null, 12);
                return null;
            }
            // Accepting the install clears any deferral and stamps the prompt time.
            updater.deferredVersion = 0L;
            updater.deferredUntil = 0L;
            updater.foregroundSince = System.currentTimeMillis();
            String confirmation = "";
            String storedConfirmation = updater.prefs.getString("install_confirmation", "");
            if (storedConfirmation != null) {
                confirmation = storedConfirmation;
            }
            // A stored confirmation is parsed as an intent URI and launched, with the manifest
            // version and start time recorded first.
            if (!StringUtils.isBlank(confirmation)) {
                updater.confirmPromptVersion = manifest.versionCode;
                updater.confirmPromptTime = System.currentTimeMillis();
                updater.activity.startActivity(Intent.parseUri(confirmation, Intent.URI_INTENT_SCHEME));
                return updater.getStatusJson();
            }
            // A non-negative stored session id means an install is already under way, so only the
            // status is returned.
            if (updater.prefs.getInt("install_session", -1) >= 0) {
                return updater.getStatusJson();
            }
            if (!updater.canInstallPackages()) {
                // Both permission version fields record the manifest version;
                // pendingInstallTime is reset if the settings screen cannot be launched, and the
                // error is rethrown.
                updater.permissionPromptVersion = updater.pendingInstallTime = manifest.versionCode;
                updater.permissionPromptTime = System.currentTimeMillis();
                try {
                    updater.activity.startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                            Uri.parse("package:" + updater.activity.getPackageName())), 7306);
                } catch (Exception error) {
                    updater.pendingInstallTime = 0L;
                    throw error;
                }
                return updater.getStatusJson().put("permissionRequired", true);
            }
            // With permission granted and no session or confirmation pending, the install starts
            // directly.
            updater.startInstall(false);
            return updater.getStatusJson();
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject setAutomaticUpdates(boolean enabled) {
        ApkUpdater updater = apkUpdates;
        updater.prefs.edit().putBoolean("automatic_updates", enabled).apply();
        if (enabled) {
            updater.handleInstallPrompt();
        }
        return updater.getStatusJson();
    }

    public final JSONObject getImageCacheStatus() {
        try {
            ImageCache cache = imageCache;
            File[] files = cache.cacheDir.listFiles(new FileKindFilter((byte) 3));
            // listFiles returns null when the directory cannot be listed; that case counts as zero
            // entries and zero bytes.
            if (files == null) {
                files = new File[0];
            }
            JSONObject status = new JSONObject().put("enabled", true).put("transport", "native-disk-etag")
                    .put("entries", files.length);
            long totalBytes = 0L;
            for (File file : files) {
                totalBytes += file.length();
            }
            long lastValidationAt = cache.lastNetworkSuccess;
            // The limits reported are constants: 268435456 bytes (256 MiB) and 2000 entries;
            // lastValidationAt is JSON null while it is still 0.
            return status.put("bytes", totalBytes).put("maxBytes", 268435456L).put("maxEntries", 2000)
                    .put("pending", cache.activeUrls.size()).put("hits", cache.evictionCount.get())
                    .put("misses", cache.missCount.get()).put("networkFetches", cache.requestCount.get())
                    .put("validations", cache.revalidateCount.get()).put("updates", cache.storeCount.get())
                    .put("lastValidationAt", lastValidationAt > 0L ? (Object) lastValidationAt : JSONObject.NULL);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject prefetchImages(JSONObject options) {
        try {
            ImageCache cache = imageCache;
            JSONArray urls = options.optJSONArray("urls");
            int queued = 0;
            boolean force = options.optBoolean("force", false);
            int requested = urls != null ? urls.length() : 0;
            LinkedHashMap<String, URI> accepted = new LinkedHashMap<>();
            // Only the first 1000 URLs are examined; for example, 1200 URLs with 950 distinct
            // cacheable ones among the first 1000 give accepted 950 and rejected 250.
            int limit = Math.min(requested, 1000);
            for (int index = 0; index < limit; index++) {
                String raw = urls != null ? urls.optString(index) : null;
                if (raw == null) {
                    raw = "";
                }
                URI uri = cache.normalizeUri(raw);
                if (uri != null && ImageCache.isMediaPath(uri)) {
                    String key = uri.toString();
                    // Duplicates are dropped by URI string; the LinkedHashMap keeps first-seen
                    // order for queuing.
                    if (!accepted.containsKey(key)) {
                        accepted.put(key, uri);
                    }
                }
            }
            for (Map.Entry<String, URI> entry : accepted.entrySet()) {
                // Each URL is queued at background priority under a key derived from its string;
                // force is passed through, and a false return from enqueue is not counted.
                if (cache.scheduleFetch(entry.getValue(), ImageCache.sha256Hex(entry.getKey()),
                        Collections.emptyMap(), force)) {
                    queued++;
                }
            }
            // rejected counts everything not accepted: unparsable, non-cacheable, duplicate, and
            // past the limit.
            return new JSONObject().put("requested", requested).put("accepted", accepted.size())
                    .put("queued", queued).put("rejected", requested - accepted.size())
                    .put("limit", 1000).put("force", force);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final void saveReportExport(JSONObject options, UsbPermissionCallback callback) {
        FileSaver exports = reportExports;
        // Only one export can run at a time; a second call fails with EXPORT_BUSY.
        if (!exports.busy) {
            String filename = options.optString("filename");
            String base64 = options.optString("base64");
            // 11184812 base64 characters decode to at most 8388609 bytes, about 8 MiB, matching
            // the message; an empty payload is rejected too.
            if (base64.length() != 0 && base64.length() <= 11184812) {
                // The pattern checks only the alphabet and at most two trailing '=' characters.
                Pattern pattern = Pattern.compile("[A-Za-z0-9+/]*={0,2}");
                if (pattern.matcher(base64).matches()) {
                    // busy is set before queuing, so a call arriving while the save runs is
                    // refused.
                    exports.busy = true;
                    exports.executor.execute(
                            new BridgeTask2(exports, base64, filename, options, callback, (byte) 4));
                    return;
                }
            }
            ErrorReporter.report("INVALID_EXPORT", "The report is invalid or exceeds the 8 MB limit.", null, 12);
            return;
        }
        ErrorReporter.report("EXPORT_BUSY", "Finish or cancel the current file save first.", null, 12);
    }

    /**
     * Sets the root's padding from the last insets: system bars only when not immersive, plus the
     * part of the root covered by the on-screen keyboard.
     */
    private void applySystemInsets(Holder insetSnapshot,
                                          View view,
                                          int[] location,
                                          Rect rect) {
        WindowInsets windowInsets = (WindowInsets) insetSnapshot.value;
        if (windowInsets == null) {
            return;
        }
        int bottom = 0;
        int left = 0;
        int top = 0;
        int right = 0;
        if (!immersive) {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars());
                left = insets.left;
                top = insets.top;
                right = insets.right;
                bottom = insets.bottom;
            } else {
                left = windowInsets.getSystemWindowInsetLeft();
                top = windowInsets.getSystemWindowInsetTop();
                right = windowInsets.getSystemWindowInsetRight();
                // Below API 30, the smaller of the system-window and stable bottom insets is used,
                // because stable insets leave out the keyboard, which keeps its height out of the
                // bar padding.
                bottom = Math.min(windowInsets.getSystemWindowInsetBottom(), windowInsets.getStableInsetBottom());
            }
        }
        // Skips keyboard handling when the root is not taller than its top padding.
        if (view.getHeight() > top && this.webView != null) {
            NoImeWebView noImeWebView = this.webView instanceof NoImeWebView
                    ? (NoImeWebView) this.webView : null;
            // The built-in HTML keyboard covers the page itself, so no IME padding is needed.
            if (noImeWebView == null || !noImeWebView.getHtmlKeyboardActive()) {
                view.getLocationOnScreen(location);
                Integer visibleBottom = null;
                if (Build.VERSION.SDK_INT >= 30) {
                    int imeHeight = windowInsets.getInsets(WindowInsets.Type.ime()).bottom;
                    if (imeHeight > 0) {
                        // On API 30 and above, the visible bottom is the window's bottom edge
                        // minus the IME height; with no IME, nothing is added.
                        int windowBottom = this.getWindowManager().getCurrentWindowMetrics().getBounds().bottom;
                        visibleBottom = windowBottom - imeHeight;
                    }
                } else {
                    // Below API 30, the visible display frame's bottom is used when it lies below
                    // the root's top on screen.
                    view.getWindowVisibleDisplayFrame(rect);
                    int frameBottom = rect.bottom;
                    if (frameBottom > location[1]) {
                        visibleBottom = frameBottom;
                    }
                }
                if (visibleBottom != null) {
                    // For example, a root 1000 px tall at screen y 0 with a visible bottom of 700
                    // gives 300; this is clamped to 0 through height minus top minus 1 and then
                    // combined with the bar padding by max.
                    int covered = view.getHeight() + location[1] - visibleBottom;
                    int keyboardPadding = RangeUtils.clamp(covered, 0, view.getHeight() - top - 1);
                    bottom = Math.max(bottom, keyboardPadding);
                }
            }
        }
        // Padding is set only when it changes, because setPadding triggers layout, which fires the
        // global layout listener that calls this method again.
        if (view.getPaddingLeft() != left || view.getPaddingTop() != top || view.getPaddingRight() != right || view.getPaddingBottom() != bottom) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public final void applyFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and above, the decor fits system windows only outside immersive mode.
            getWindow().setDecorFitsSystemWindows(!immersive);
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                if (immersive) {
                    controller.hide(WindowInsets.Type.statusBars()
                            | WindowInsets.Type.navigationBars());
                    InsetsHelper.setBarsBehavior(controller);
                } else {
                    controller.show(WindowInsets.Type.systemBars());
                }
            }
        } else {
            // Below R, the flag value is written through setSystemUiVisibility, and 0 clears it
            // when immersive mode is off.
            int flags = immersive ? 5894 : 0;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        View root = findViewById(R.id.root);
        // Asks for new insets so applySystemInsets recomputes padding for the new bar state.
        if (root != null) root.requestApplyInsets();
    }

    public final void resetSoftInput() {
        // Returns the window to Android IME input: the IME flag is cleared, the HTML keyboard is
        // switched off, and the window resizes around the keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        NoImeWebView noImeWebView = webView instanceof NoImeWebView ? (NoImeWebView) webView : null;
        if (noImeWebView != null) {
            noImeWebView.setHtmlKeyboardActive(false);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        webView.setFocusableInTouchMode(true);
    }

    public final void hideKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            // Hides the keyboard through both the insets controller on R and above and
            // InputMethodManager.
            if (controller != null) controller.hide(WindowInsets.Type.ime());
        }
        Object service = getSystemService(INPUT_METHOD_SERVICE);
        InputMethodManager inputMethodManager = service instanceof InputMethodManager ? (InputMethodManager)service : null;
        if (inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    public final JSONObject hideSoftKeyboard() {
        try {
            hideKeyboard();
            return new JSONObject().put("hidden", true).put("input", "html");
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject setKeyboardMode(JSONObject options) {
        try {
            String mode = options.optString("mode");
            InputMethodManager inputMethodManager = null;
            // Only "html" and "android" are accepted.
            if (!"html".equals(mode) && !"android".equals(mode)) {
                ErrorReporter.report("INVALID_KEYBOARD_MODE", "Choose the built-in or Android keyboard.", null, 4);
                return null;
            }
            NoImeWebView noImeWebView = webView instanceof NoImeWebView ? (NoImeWebView) webView : null;
            if (noImeWebView != null) {
                boolean htmlKeyboard = "html".equals(mode);
                // Whether the mode changed is computed before setting it, so restartInput runs
                // only on a real switch.
                boolean changed = noImeWebView.getHtmlKeyboardActive() != htmlKeyboard;
                noImeWebView.setHtmlKeyboardActive(htmlKeyboard);
                if (htmlKeyboard) {
                    // HTML mode sets FLAG_ALT_FOCUSABLE_IM and keeps the IME hidden without
                    // resizing the layout; Android mode restores the resize behaviour.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                }
                Object service = getSystemService(INPUT_METHOD_SERVICE);
                if (service instanceof InputMethodManager) {
                    inputMethodManager = (InputMethodManager) service;
                }
                if (changed && inputMethodManager != null) {
                    // Restarting input makes the IME reconnect to the WebView after the mode flip.
                    inputMethodManager.restartInput(noImeWebView);
                }
                if (htmlKeyboard) {
                    hideKeyboard();
                } else if (options.optBoolean("show", false) && inputMethodManager != null) {
                    inputMethodManager.showSoftInput(noImeWebView, InputMethodManager.SHOW_IMPLICIT);
                }
                return new JSONObject().put("input", mode).put("exclusive", true);
            }
            // Switching works only when the WebView is a NoImeWebView; otherwise the call fails.
            ErrorReporter.report("KEYBOARD_MODE_UNAVAILABLE", "Android keyboard is available on this device.", null, 12);
            return null;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final void showConnectionError(String message) {
        errorTitle.setText(R.string.connection_error_title);
        errorMessage.setText(message);
        retryButton.setText(R.string.retry);
        // The connection variant shows a retry button only; the certificate button is hidden and
        // the panel itself takes no clicks.
        installCertificateButton.setVisibility(View.GONE);
        errorPanel.setClickable(false);
        errorPanel.setVisibility(View.VISIBLE);
    }

    public final void scanBarcodeWithCamera(CallbackFunction callback) {
        try {
            ScannerMonitor scanner = barcodeScanner;
            // Checks run in this order: scanner enabled in camera or both mode, camera permission,
            // then camera hardware.
            if (scanner.preferences.getBoolean("enabled", false)
                    && ArrayOpsKt.toSet(new String[]{"camera", "both"}).contains(scanner.getMode())) {
                permissions.ensure("camera", "Camera permission is required to scan product barcodes.");
                if (getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
                    // The callback is stored before launch so the 7303 result can reach it; it is
                    // cleared again if the launch throws, so later scans are not blocked.
                    if (pendingBarcodeCallback == null) {
                        pendingBarcodeCallback = callback;
                        try {
                            startActivityForResult(new Intent(this, BarcodeCameraActivity.class), 7303);
                            return;
                        } catch (Throwable error) {
                            pendingBarcodeCallback = null;
                            String message = error.getMessage();
                            throw new OfflineException("CAMERA_START_FAILED",
                                    message == null ? "Android could not open the barcode camera." : message,
                                    null, 12);
                        }
                    }
                    ErrorReporter.report("BARCODE_SCAN_ACTIVE", "Another camera barcode scan is already open.", null, 12);
                    return;
                }
                ErrorReporter.report("CAMERA_UNAVAILABLE", "This Android POS device has no available camera.", null, 4);
                return;
            }
            ErrorReporter.report("BARCODE_CAMERA_DISABLED", "Enable the built-in camera in POS barcode scanner settings first.",
                    null, 12);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject startOrderStream(long storeId, boolean sound) {
        try {
            // The session cookie for the app URL is handed to the service; a missing cookie
            // becomes empty, so the stream is not started.
            String cookie = CookieManager.getInstance().getCookie("https://pos.example/login");
            if (cookie == null) {
                cookie = "";
            }
            // Both a store id of at least 1 and a non-blank cookie are required.
            if (storeId >= 1L && !StringUtils.isBlank(cookie)) {
                Intent intent = new Intent(this, OrderStreamService.class)
                        .setAction("com.zenretix.bridge.START_ORDER_STREAM").putExtra("store_id", storeId)
                        .putExtra("session_cookie", cookie).putExtra("sound", sound);
                // On API 26 and above, the service starts through ServiceStarter.startForeground;
                // older releases use startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    ServiceStarter.startForeground(this, intent);
                } else {
                    startService(intent);
                }
                return new JSONObject().put("started", true).put("storeId", storeId)
                        .put("transport", "self-hosted-sse");
            }
            return new JSONObject().put("started", false)
                    .put("reason", "A signed-in outlet session is required.");
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final JSONObject stopOrderStream() {
        try {
            // Stops the service by component; the reply always reports stopped true.
            stopService(new Intent(this, OrderStreamService.class).setAction("com.zenretix.bridge.STOP_ORDER_STREAM"));
            return new JSONObject().put("stopped", true);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
