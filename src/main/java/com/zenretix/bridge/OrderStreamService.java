/*
 * Runs a foreground service that, once started with a store id, session cookie and sound flag,
 * hands a StoreEventStream task to a single-thread executor and turns store events into alerts
 * through OrderNotifier. Each start bumps the generation counter, disconnects the current
 * connection and wakes waiters on lock, so an older task sees a stale generation and stops.
 * onDestroy does the same before shutting the executor down. fetchQrApprovals polls QR approval
 * requests and passes unseen ones, deduplicated by buildQrRequestKey, to postNotification, which
 * builds the alert title and body.
 */
package com.zenretix.bridge;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CallbackDispatcher;
import unnamed.Closeables;
import unnamed.CollectionUtils;
import unnamed.StringUtils;
import unnamed.Unit;
import unnamed.ForegroundCompat;
import unnamed.PlaybackStopTask;
import unnamed.Charsets;
import unnamed.FailureResult;
import unnamed.Objects2;
import unnamed.WifiChangeNotifier;
import unnamed.InsetsHelper;
import unnamed.StreamUtils;
import unnamed.OrderNotifier;
import unnamed.StoreEventStream;
import unnamed.AlarmPlayer;
import unnamed.Exceptions;

/**
 * Foreground service that keeps the store's order stream running and posts
 * order alerts through {@link OrderNotifier}.
 */
public final class OrderStreamService extends Service {

    private static final String ACTION_STOP = "com.zenretix.bridge.STOP_ORDER_STREAM";

    /** Single background thread for the stream task. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Bumped on each start and on destroy; a running task stops once this changes. */
    public final AtomicInteger generation = new AtomicInteger();
    /** Current connection, disconnected to unblock a pending read. */
    public volatile HttpURLConnection activeConnection;
    public OrderNotifier notifier;
    /** Wi-Fi network callback, set only once it has been registered. */
    public CallbackDispatcher networkCallback;
    /** Waited on by the stream task; notified on restart and destroy. */
    public final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any onStartCommand, which needs it to build the foreground notification.
        notifier = new OrderNotifier(this);
        WifiChangeNotifier.INSTANCE.register(this);
        registerInternetChangeWatcher();
    }

    @Override
    public void onDestroy() {
        // Incrementing before the disconnect and wake-up means a task that resumes after either
        // already finds a generation different from its own gen.
        generation.incrementAndGet();            // stop the stream loop
        HttpURLConnection c = activeConnection;
        if (c != null) c.disconnect();           // unblock a pending read
        unregisterInternetChangeWatcher();
        synchronized (lock) { lock.notifyAll(); } // wake a task waiting on the lock so it sees the generation change
        // shutdownNow attempts to stop the running task, and queued tasks are not run.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Registers a callback for Wi-Fi networks; it is kept only if registration succeeds.
     */
    private void registerInternetChangeWatcher() {
        CallbackDispatcher callback = new CallbackDispatcher(this, (byte) 1);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // On API 31 and later the builder first goes through InsetsHelper.clearCapabilities; on
        // every level the request is then limited to the Wi-Fi transport.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            InsetsHelper.clearCapabilities(builder);
        }
        NetworkRequest request = builder
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Object result;
        // A registration failure is captured as a FailureResult instead of propagating, so
        // onCreate still completes; networkCallback then stays null and unregistering does
        // nothing.
        try {
            manager.registerNetworkCallback(request, callback);
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = new FailureResult(e);
        }
        if (!(result instanceof FailureResult)) {
            this.networkCallback = callback;
        }
    }

    private void unregisterInternetChangeWatcher() {
        CallbackDispatcher callback = this.networkCallback;
        // Exceptions from unregistering are swallowed so onDestroy always goes on to wake the lock
        // and shut down the executor.
        if (callback == null) return;
        try {
            Object systemService = getSystemService(Context.CONNECTIVITY_SERVICE);
            ((ConnectivityManager) systemService).unregisterNetworkCallback(callback);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action posts a PlaybackStopTask to AlarmPlayer's handler and ends the service
        // without starting a stream.
        if (ACTION_STOP.equals(intent != null ? intent.getAction() : null)) {
            AlarmPlayer.handler.post(new PlaybackStopTask((byte) 4));
            stopSelf();
            return START_NOT_STICKY;
        }

        // With a null intent storeId is 0 and the cookie is empty, so the check below always stops
        // the service; sound defaults to true.
        long storeId = intent != null ? intent.getLongExtra("store_id", 0L) : 0L;
        String cookieExtra = intent != null ? intent.getStringExtra("session_cookie") : null;
        String cookie = cookieExtra == null ? "" : cookieExtra;
        boolean sound = intent == null || intent.getBooleanExtra("sound", true);
        // Origin (scheme://host[:port]) of the login URL.
        Object parsed;
        try {
            URI uri = new URI("https://pos.example/login");
            // getPort() is -1 when the URI has no explicit port, so the port part is added only
            // when one is given, for example ":8443".
            String port = uri.getPort() >= 0 ? ":" + uri.getPort() : "";
            parsed = uri.getScheme() + "://" + uri.getHost() + port;
        } catch (Throwable e) {
            parsed = new FailureResult(e);
        }
        String origin = parsed instanceof FailureResult ? null : (String) parsed;

        // storeId must be at least 1, the cookie non-empty and the origin parsed; otherwise the
        // service stops without ever entering the foreground.
        if (storeId < 1 || StringUtils.isEmpty(cookie) || origin == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Run in the foreground while streaming.
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundCompat.start(this, notifier.buildServiceNotification());
        } else {
            startForeground(7304, notifier.buildServiceNotification());
        }

        // Supersede any existing stream task.
        int gen = generation.incrementAndGet();
        HttpURLConnection old = activeConnection;
        if (old != null) old.disconnect();
        synchronized (lock) { lock.notifyAll(); } // wake a task waiting on the lock
        executor.execute(new StoreEventStream(this, gen, origin, storeId, cookie, sound));

        return START_NOT_STICKY;
    }

    /** Poll the store's QR approval requests and post an alert for each request
     *  whose key is not yet in {@code seen}. At most 250 keys are remembered;
     *  the oldest is dropped first. */
    public final void fetchQrApprovals(final int gen, final String origin, final long storeId,
                                       final String cookie, final LinkedHashSet<String> seen,
                                       final boolean sound) {
        HttpURLConnection conn = null;
        try {
            // Both timeouts are 5 seconds, which bounds how long one poll can block.
            URLConnection openConnection = new URL(origin + "/api/qr-approvals?store_id=" + storeId).openConnection();
            conn = (HttpURLConnection) openConnection;
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Cookie", cookie);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Cache-Control", "no-cache");
            // A non-200 response posts nothing; the finally block still disconnects.
            if (conn.getResponseCode() != 200) return;

            // The server's Date header becomes the observed time, falling back to the device clock
            // when it is missing; it is sent on as qrObservedTime.
            long observed = conn.getHeaderFieldDate("Date", System.currentTimeMillis());
            String body;
            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
            BufferedReader br = new BufferedReader(inputStreamReader, 8192);
            // On a read failure closeFinally closes the reader together with the original error,
            // which is then rethrown; on success the reader is closed before the JSON is parsed.
            try {
                body = StreamUtils.readAll(br);
            } catch (Throwable e) {
                Closeables.closeFinally(br, e);
                throw e;
            }
            br.close();
            JSONArray array = new JSONObject(body).optJSONArray("data");
            // A missing or non-array "data" field posts no alerts.
            if (array == null) return;

            for (int i = 0; i < array.length(); i++) {
                // Checked on every element, so a superseded task stops posting partway through a
                // batch.
                if (generation.get() != gen) return; // superseded mid-loop
                JSONObject r = array.getJSONObject(i);
                // Renames server fields to the keys postNotification and buildQrRequestKey read,
                // such as id to request_id and guest_name to customer_name.
                JSONObject payload = new JSONObject().put("store_id", storeId)
                    .put("request_id", r.optLong("id"))
                    .put("request_public_id", r.optString("public_id"))
                    .put("channel", r.optString("channel"))
                    .put("table_name", r.optString("table_name"))
                    .put("customer_name", r.optString("guest_name"))
                    .put("create_time", r.optLong("create_time"));
                JSONArray items = r.optJSONArray("items");
                // Quantities are summed as doubles, for example 2 and 1.5 give 3.5, which
                // postNotification truncates to 3.
                double itemCount = 0;
                if (items != null) for (int j = 0; j < items.length(); j++) {
                    itemCount += items.getJSONObject(j).optDouble("quantity");
                }
                payload.put("item_count", itemCount);
                String qrKey = buildQrRequestKey(payload);
                // Prefixing the store id keeps equal keys from different stores apart. add returns
                // false for a key already present, so each request alerts once while its key
                // remains. A null key is skipped.
                if (qrKey != null && seen.add(storeId + ":" + qrKey)) {
                    // The size is checked after the add, so the set briefly holds 251 keys and is
                    // cut back to 250 before the alert is posted.
                    if (seen.size() > 250) seen.remove(CollectionUtils.first(seen));
                    postNotification(payload, "qr.requested", qrKey, sound, observed);
                }
            }
        } catch (Throwable ignored) {
            // best effort; failures are ignored
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** Build and post one alert from a normalized order payload. */
    public final void postNotification(JSONObject item, String eventType, String eventId,
                                       boolean sound, long observed) throws Throwable {
        String channel = item.optString("channel");
        // optString returns an empty string rather than null for a missing key, so a missing or
        // unknown channel falls to the default label.
        String channelLabel = "Customer";
        if (channel != null) {
            switch (channel) {
                case "takeaway": channelLabel = "Takeaway"; break;
                case "dine_in": channelLabel = "Dine in"; break;
                case "pickup": channelLabel = "Pickup"; break;
                case "delivery": channelLabel = "Delivery"; break;
                default: channelLabel = "Customer"; break;
            }
        }
        String orderNumber = item.optString("order_number", "New order");
        // Prefers item_count, then added_item_count, then 0, truncating toward zero, so 3.5
        // becomes 3.
        int itemCount = (int) item.optDouble("item_count", item.optDouble("added_item_count", 0));
        long total = (long) item.optDouble("grand_total", 0);
        boolean isQr = Objects2.areEqual(eventType, "qr.requested");

        // QR requests get a fixed title, order.updated events get "Items added · " plus the order
        // number, and every other event gets "New <channel label> order".
        String title = isQr ? "New QR order"
            : Objects2.areEqual(eventType, "order.updated") ? "Items added · " + orderNumber
            : "New " + channelLabel + " order";
        String tableName = item.optString("table_name");
        // The table segment appears only for a non-empty name, for example "T5 · ".
        String table = StringUtils.isEmpty(tableName) ? null : tableName + " · ";
        if (table == null) table = "";
        String body;
        if (isQr) {
            String customerName = item.optString("customer_name");
            body = table + customerName + " · " + itemCount + " item(s) · Awaiting cashier approval";
        } else {
            // %,d groups digits with the default locale's separator, so 125000 becomes "125,000"
            // in an English locale.
            String formattedTotal = String.format("%,d", Arrays.copyOf(new Object[]{Long.valueOf(total)}, 1));
            body = orderNumber + " · " + table + itemCount + " item(s) · Rp" + formattedTotal;
        }

        // QR events read their request fields from the request_* and create_time keys that
        // fetchQrApprovals sets; other events read the qr_* keys. openQrInbox is true only for QR
        // events.
        notifier.showOrderAlert(new JSONObject()
            .put("eventId", eventId)
            .put("eventType", eventType)
            .put("storeId", item.optLong("store_id"))
            .put("orderId", item.optLong("order_id", 0))
            .put("orderNumber", orderNumber)
            .put("title", title)
            .put("body", body)
            .put("sound", sound)
            .put("qrRequestId", item.optLong(isQr ? "request_id" : "qr_request_id"))
            .put("qrRequestPublicId", item.optString(isQr ? "request_public_id" : "qr_request_public_id"))
            .put("qrAutoApproved", item.optBoolean("qr_auto_approved"))
            .put("qrSubmittedTime", item.optLong(isQr ? "create_time" : "qr_submitted_time"))
            .put("qrObservedTime", observed)
            .put("openQrInbox", isQr));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stable per-request key: the public id if usable, else store and request id. */
    public static String buildQrRequestKey(JSONObject item) {
        long storeId = item.optLong("store_id");
        String publicId = item.optString("request_public_id");
        long requestId = item.optLong("request_id");
        // A public id longer than 100 characters is not used. Otherwise, with store 12 and request
        // 345 the key is "qr-request:12:345". A null result means no alert.
        if (!StringUtils.isEmpty(publicId) && publicId.length() <= 100) {
            return "qr-request:" + publicId;
        }
        if (storeId > 0 && requestId > 0) {
            return "qr-request:" + storeId + ":" + requestId;
        }
        return null;
    }
}
