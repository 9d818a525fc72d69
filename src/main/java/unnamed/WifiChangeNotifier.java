/*
 * Detects when the device joins a different Wi-Fi network and posts a notification naming the old
 * and new SSIDs. register installs a network callback and a broadcast PendingIntent for Wi-Fi
 * networks, then runs an immediate check; scheduleCheck debounces later requests onto the
 * main-thread handler. checkWifiChange persists the connected SSID as last_ssid, plus a pending
 * previous/current pair when the network changed, and clears the pair only after showNotification
 * succeeds. State lives in static fields, and the methods that change it are synchronized on the
 * singleton.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zenretix.bridge.MainActivity;
import com.zenretix.bridge.R;
import com.zenretix.bridge.WifiChangeReceiver;

public final class WifiChangeNotifier {
    public static final WifiChangeNotifier INSTANCE = new WifiChangeNotifier();
    /**
     * Bound to the main looper, so debounced checks always run on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The most recently posted check, kept so that a newer request can cancel it.
     */
    public static StartupTask scheduledCheck;
    /**
     * Becomes true only after the broadcast registration succeeds, which prevents registering it
     * twice.
     */
    public static boolean broadcastRegistered;
    /**
     * Assigned only after registerNetworkCallback succeeds, so a failed registration is tried
     * again on the next register call.
     */
    public static CallbackDispatcher networkCallback;

    /**
     * Returns true only when the notification was actually posted. It returns false when
     * POST_NOTIFICATIONS is missing on API 33+, when notifications are disabled for the app, when
     * the channel's importance is NONE, or when notify throws.
     */
    public static boolean showNotification(Context context, String previousSsid, String currentSsid) {
        if (Build.VERSION.SDK_INT < 33 || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
            Object systemService = context.getSystemService("notification");
            systemService.getClass();
            NotificationManager notificationManager = (NotificationManager) systemService;
            if (notificationManager.areNotificationsEnabled()) {
                // The channel is re-created on every call, and re-creating an existing channel
                // keeps the importance the user chose. That is why the importance is read back
                // here: a muted channel makes the call report failure, and the pending pair stays
                // stored.
                if (Build.VERSION.SDK_INT >= 26) {
                    String string = context.getString(R.string.wifi_change_channel_name);
                    NotificationChannel channel = new NotificationChannel("wifi_network_changes_v1", string, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(context.getString(R.string.wifi_change_channel_description));
                    channel.enableVibration(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationManager.createNotificationChannel(channel);
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel("wifi_network_changes_v1");
                    if (notificationChannel != null) {
                        if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            return false;
                        }
                    }
                }
                // Request codes 7313 and 7314 keep the two activity PendingIntents apart.
                // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent instead of creating a
                // duplicate.
                int pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        7313,
                        new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                        pendingFlags);
                PendingIntent settingsIntent = PendingIntent.getActivity(context,
                        7314,
                        new Intent("android.settings.WIFI_SETTINGS"),
                        pendingFlags);
                Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                        ? new Notification.Builder(context, "wifi_network_changes_v1")
                        : new Notification.Builder(context);
                String body = context.getString(R.string.wifi_change_body, previousSsid, currentSsid);
                body.getClass();
                Object notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.wifi_change_title))
                        .setContentText(body)
                        .setStyle(new Notification.BigTextStyle().bigText(body))
                        .setCategory(Notification.CATEGORY_STATUS)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(false)
                        .setContentIntent(contentIntent)
                        .addAction(new Notification.Action.Builder(null, context.getString(R.string.wifi_change_open_settings), settingsIntent).build())
                        .build();
                notification.getClass();
                // Any Throwable from notify becomes a FailureResult, so a failure turns into a
                // false return instead of an exception.
                try {
                    // The fixed id 7313 means a newer change notification replaces an older one
                    // that is still shown.
                    notificationManager.notify(7313, (Notification) notification);
                    notification = Unit.INSTANCE;
                } catch (Throwable th) {
                    notification = new FailureResult(th);
                }
                return !(notification instanceof FailureResult);
            }
        }
        return false;
    }

    /**
     * Compares the connected SSID with the stored last_ssid and records a pending pair when they
     * differ. A pair left by a failed notification is retried on later calls while the same
     * network is still current.
     */
    public final synchronized void checkWifiChange(Context context) {
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION",
                context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Object systemService = context.getSystemService("wifi");
        systemService.getClass();
        WifiManager wifiManager = (WifiManager) systemService;
        Object obj;
        // A Throwable from getConnectionInfo is treated like missing connection info, so the check
        // simply ends.
        try {
            obj = wifiManager.getConnectionInfo();
        } catch (Throwable th) {
            obj = new FailureResult(th);
        }
        if (obj instanceof FailureResult) {
            obj = null;
        }
        WifiInfo wifiInfo = (WifiInfo) obj;
        if (wifiInfo == null) {
            return;
        }
        // Only a fully completed association is considered, so an SSID read during a half-finished
        // connection never counts as a change.
        if (wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("kafei_pos_wifi_changes", 0);
        String lastSsid = sharedPreferences.getString("last_ssid", null);
        // Surrounding quotes are stripped, and blank values or the placeholder <unknown ssid>
        // become null. For example, the raw value "Cafe" with quotes becomes Cafe.
        String rawSsid = wifiInfo.getSSID();
        String currentSsid;
        if (rawSsid == null || StringUtils.isBlank(currentSsid = StringUtils.removeSurrounding(rawSsid, "\"", "\""))
                || currentSsid.equalsIgnoreCase("<unknown ssid>")) {
            currentSsid = null;
        }
        SsidChange ssidChange;
        // Trace with last_ssid=Home: current Cafe gives SsidChange(Cafe, pair Home->Cafe), and
        // current Home gives SsidChange(Home, null). With no stored last_ssid, the first network
        // seen is stored without a notification. An unreadable SSID gives SsidChange(lastSsid,
        // null).
        if (currentSsid == null) {
            ssidChange = new SsidChange(lastSsid, null);
        } else {
            SsidPair pair;
            if (lastSsid != null) {
                String previous;
                if (!lastSsid.equals(currentSsid)) {
                    previous = lastSsid;
                } else {
                    previous = null;
                }
                if (previous != null) {
                    pair = new SsidPair(previous, currentSsid);
                } else {
                    pair = null;
                }
            } else {
                pair = null;
            }
            ssidChange = new SsidChange(currentSsid, pair);
        }
        String str = ssidChange.ssid;
        if (str == null) {
            return;
        }
        // The SSID is read and normalized a second time. A null result stops the method here, so
        // an unreadable current SSID never overwrites stored state.
        String rawSsidAgain = wifiInfo.getSSID();
        String connectedSsid;
        if (rawSsidAgain == null || StringUtils.isBlank(connectedSsid = StringUtils.removeSurrounding(rawSsidAgain, "\"", "\""))
                || connectedSsid.equalsIgnoreCase("<unknown ssid>")) {
            connectedSsid = null;
        }
        if (connectedSsid == null) {
            return;
        }
        // Preferences are written only when the SSID differs from last_ssid. commit is
        // synchronous, and if it fails the method stops rather than notifying from unsaved state.
        if (!Objects2.areEqual(lastSsid, str)) {
            SharedPreferences.Editor putString = sharedPreferences.edit().putString("last_ssid", str);
            SsidPair pending = ssidChange.pending;
            if (pending != null) {
                putString.putString("pending_previous_ssid", pending.previous).putString("pending_current_ssid", pending.current);
            }
            if (!putString.commit()) {
                return;
            }
        }
        // A pending pair is used only while its current half matches the present SSID. A pair
        // recorded for a network already left is ignored but stays stored.
        String string = sharedPreferences.getString("pending_previous_ssid", null);
        if (string == null) {
            return;
        }
        if (!Objects2.areEqual(sharedPreferences.getString("pending_current_ssid", null), str)) {
            return;
        }
        if (showNotification(context, string, str)) {
            // The pair is removed only after a successful post, so a blocked or failed
            // notification is retried on the next check while the same network is current.
            sharedPreferences.edit().remove("pending_previous_ssid").remove("pending_current_ssid").commit();
        }
    }

    /**
     * Synchronized so that cancelling the old task and storing the new one cannot interleave
     * between callers.
     */
    public final synchronized void scheduleCheck(Context context) {
        StartupTask previous = scheduledCheck;
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        // Debounce: only the latest request runs, half a second later
        StartupTask task = scheduledCheck = new StartupTask(context, (byte) 2);
        handler.postDelayed(task, 500L);
    }

    /**
     * Each of the two registrations is attempted on every call until it succeeds and is skipped
     * after that. The immediate check at the end always runs.
     */
    public final synchronized void register(Context context) {
        // The application context is used because it ends up held by static callback state.
        Context applicationContext = context.getApplicationContext();
        Object systemService = applicationContext.getSystemService("connectivity");
        systemService.getClass();
        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // From SDK 31 up, the builder's default capabilities are cleared first, so the request is
        // not limited to networks carrying the default capabilities such as internet access.
        if (Build.VERSION.SDK_INT >= 31) {
            InsetsHelper.clearCapabilities(builder);
        }
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        request.getClass();
        if (networkCallback == null) {
            CallbackDispatcher callback = new CallbackDispatcher(applicationContext, (byte) 2);
            Object result;
            try {
                connectivityManager.registerNetworkCallback(request, callback);
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = new FailureResult(th);
            }
            if (!(result instanceof FailureResult)) {
                networkCallback = callback;
            }
        }
        if (!broadcastRegistered) {
            // The PendingIntent form lets the system deliver the CHECK_WIFI_CHANGE broadcast to
            // WifiChangeReceiver without relying on the in-process callback object.
            PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 7313,
                    new Intent(applicationContext, WifiChangeReceiver.class)
                            .setAction("com.zenretix.bridge.action.CHECK_WIFI_CHANGE"),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Object result;
            try {
                connectivityManager.registerNetworkCallback(request, broadcast);
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = new FailureResult(th);
            }
            broadcastRegistered = !(result instanceof FailureResult);
        }
        // Checks right away so that a network change from before registration is still noticed.
        checkWifiChange(applicationContext);
    }
}
