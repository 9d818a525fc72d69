/*
 * Posts Android notifications for incoming POS orders and QR requests, and reports notification
 * readiness as JSON. The constructor registers the order channel and a QR alarm channel with a
 * custom sound, so it must run before showOrderAlert posts to either channel. showOrderAlert turns
 * a JSON payload into a title, body, dedup key and alert style. It records first-time QR alarms in
 * the "recent_qr_alarms" preferences under a static lock, hands alarm playback to AlarmPlayer's
 * handler and posts the notification under the key's hashCode. dismissQrAlerts cancels
 * notifications by the same hashing and passes the keys to AlarmPlayer; failures in the JSON
 * methods are rethrown unchecked.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.zenretix.bridge.MainActivity;
import com.zenretix.bridge.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class OrderNotifier {
    private static final String CHANNEL_ID = "incoming_orders_v1";
    /**
     * Android keeps a channel's sound and importance once the channel exists on a device, so
     * changing what the constructor sets here has no effect where this ID was already created.
     */
    private static final String QR_ALARM_CHANNEL_ID = "incoming_qr_orders_alarm_v1";
    /**
     * When the store already holds this many keys, the oldest entries are removed before the
     * insert so that the store ends at 512 again.
     */
    private static final int MAX_PERSISTED_ALARM_KEYS = 512;
    // Guards the persisted keys of QR alarms that were already raised.
    public static final Object lock = new Object();
    public final ContextWrapper context;
    public final NotificationManager notificationManager;
    /**
     * Maps each QR alarm key that already raised an alarm to the millisecond time it was stored.
     * It persists across restarts, so a redelivered request does not alarm twice.
     */
    public final SharedPreferences prefs;

    public OrderNotifier(ContextWrapper context) {
        this.context = context;
        Object service = context.getSystemService("notification");
        notificationManager = (NotificationManager) service;
        // Builds an android.resource URI that names the raw sound by its entry name; only the
        // alarm channel uses it.
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/"
                + context.getResources().getResourceEntryName(R.raw.qr_order_alert));
        this.prefs = context.getSharedPreferences("recent_qr_alarms", 0);
        // Below API 26 no channels are created, and buildStatus then reports channelEnabled as
        // true.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel orderChannel = new NotificationChannel(CHANNEL_ID, "Incoming POS orders", 4);
            orderChannel.setDescription("Alerts the cashier when a customer or connected ordering channel sends an order.");
            orderChannel.enableVibration(true);
            orderChannel.setLockscreenVisibility(1);
            notificationManager.createNotificationChannel(orderChannel);
            String alarmChannelName = context.getString(R.string.qr_order_alarm_channel);
            NotificationChannel alarmChannel = new NotificationChannel(QR_ALARM_CHANNEL_ID, alarmChannelName, 4);
            alarmChannel.setDescription(context.getString(R.string.qr_order_alarm_channel_description));
            alarmChannel.setSound(soundUri, new AudioAttributes.Builder().setUsage(4).setContentType(4).build());
            alarmChannel.enableVibration(true);
            alarmChannel.setLockscreenVisibility(1);
            notificationManager.createNotificationChannel(alarmChannel);
        }
    }

    /**
     * Builds the status that every JSON entry point returns: whether posting is allowed, the
     * volume and maximum of stream 4, and per-channel state on API 26 and above.
     */
    public final JSONObject buildStatus() {
        try {
            JSONObject status = new JSONObject();
            status.put("supported", true);
            status.put("provider", "sample-register-self-hosted");
            status.put("channelId", CHANNEL_ID);
            status.put("granted", canPostNotifications());
            Object service = context.getSystemService("audio");
            AudioManager audioManager = (AudioManager) service;
            status.put("qrAlarmVolume", audioManager.getStreamVolume(4));
            status.put("qrAlarmMaxVolume", audioManager.getStreamMaxVolume(4));
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel orderChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
                // A missing order channel counts as enabled, while a missing alarm channel counts
                // as disabled and not bypassing Do Not Disturb; importance 0 means the user
                // blocked the channel.
                boolean channelEnabled = orderChannel == null || orderChannel.getImportance() != 0;
                status.put("channelEnabled", channelEnabled);
                NotificationChannel alarmChannel = notificationManager.getNotificationChannel(QR_ALARM_CHANNEL_ID);
                status.put("qrAlarmChannelId", QR_ALARM_CHANNEL_ID);
                boolean alarmEnabled = alarmChannel != null && alarmChannel.getImportance() != 0;
                status.put("qrAlarmChannelEnabled", alarmEnabled);
                boolean bypassesDnd = alarmChannel != null && alarmChannel.canBypassDnd();
                status.put("qrAlarmBypassesDnd", bypassesDnd);
                return status;
            }

            status.put("channelEnabled", true);
            return status;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True only when areNotificationsEnabled on NotificationManagerCompat's manager returns true and, on API 33 and above, the
     * POST_NOTIFICATIONS runtime permission is granted (0); below 33 the permission check is
     * skipped.
     */
    public final boolean canPostNotifications() {
        return new NotificationManagerCompat(this.context).manager.areNotificationsEnabled()
                && (Build.VERSION.SDK_INT < 33
                        || this.context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0);
    }

    /**
     * Builds candidate keys with an empty and with the payload's public id and collects them into
     * a distinct list. It cancels the notification whose id is each key's hashCode, matching
     * showOrderAlert, and posts the key set to AlarmPlayer's handler. "dismissed" is true whenever
     * the list is non-empty, whether or not anything was showing.
     */
    public final JSONObject dismissQrAlerts(JSONObject payload) {
        try {
            String[] keys = new String[2];
            // Absent fields give 0 and "" here, and those values still go into the candidate keys.
            long storeId = payload.optLong("storeId");
            long requestId = payload.optLong("qrRequestId");
            String publicId = payload.optString("qrRequestPublicId");
            keys[0] = QrAlertKeys.build(storeId, requestId, "");
            keys[1] = QrAlertKeys.build(storeId, requestId, publicId);
            List alertKeys = CollectionUtils.toList(CollectionUtils.distinct(ArrayOpsKt.filterNotNull(keys)));
            for (String key : (List<String>) alertKeys) {
                notificationManager.cancel(key.hashCode());
            }

            AlarmPlayer player = AlarmPlayer.INSTANCE;
            Set keySet = CollectionUtils.toSet(alertKeys);
            AlarmPlayer.handler.post(new StartupScanTask(keySet, (byte) 21));
            return new JSONObject().put("dismissed", !alertKeys.isEmpty());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * On API 26 and above it registers the silent connection channel again on every call;
     * recreating an existing channel id does not undo the user's settings for it.
     */
    public final Notification buildServiceNotification() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26) {
            NotificationChannel channel = new NotificationChannel("order_connection_v1", "POS order connection", 2);
            channel.setDescription("Keeps the tablet connected to this merchant's own POS server for incoming orders.");
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        ContextWrapper context = this.context;
        // Request code 0 with the same intent means every call yields the one PendingIntent that
        // reopens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class).addFlags(0x24000000), 0x8000000 | 0x4000000);
        return (sdkInt >= 26 ? new Notification.Builder(context, "order_connection_v1")
                : new Notification.Builder(context)).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Sample Register is listening for orders")
                .setContentText("Connected directly to your POS server").setCategory("service").setOngoing(true)
                .setOnlyAlertOnce(true).setContentIntent(contentIntent).build();
    }

    /**
     * Posts one order or QR alert and returns status with "shown", plus "permissionRequired" or
     * "duplicate" when nothing is posted. The steps run in order: permission check, text and key
     * derivation, alert style, persisted dedup, alarm playback, then the notification itself.
     */
    public final JSONObject showOrderAlert(JSONObject payload) {
        try {
            // Returning here before touching the dedup store leaves a later retry free to alarm.
            if (!canPostNotifications()) {
                return buildStatus().put("shown", false).put("permissionRequired", true);
            }

            String title = StringUtils.truncate(120, payload.optString("title", "New order"));
            if (StringUtils.isBlank(title)) {
                title = "New order";
            }
            String body = StringUtils.truncate(300, payload.optString("body", "A new order is waiting in Sample Register."));
            // The event key falls back from eventId to orderNumber to the current time, so a
            // payload with neither id gets a fresh key and a separate notification each call.
            String eventKey = StringUtils.truncate(120, payload.optString("eventId",
                    payload.optString("orderNumber", String.valueOf(System.currentTimeMillis()))));
            boolean openQrInbox = payload.optBoolean("openQrInbox");
            String eventType = payload.optString("eventType");
            // An empty eventType becomes "qr.requested" when openQrInbox is set, which lets a
            // keyed, recent request raise the alarm below.
            if (StringUtils.isBlank(eventType)) {
                if (openQrInbox) {
                    eventType = "qr.requested";
                } else {
                    eventType = "";
                }
            }

            long storeId = payload.optLong("storeId");
            String publicId = payload.optString("qrRequestPublicId");
            long requestId = payload.optLong("qrRequestId");
            String notificationKey = null;
            String alarmKey;
            // For example, publicId "abc" gives "qr-request:abc"; otherwise storeId 7 and
            // requestId 42 give "qr-request:7:42"; with neither, the key stays null.
            if (!StringUtils.isBlank(publicId) && publicId.length() <= 100) {
                alarmKey = "qr-request:".concat(publicId);
            } else if (storeId > 0L && requestId > 0L) {
                alarmKey = "qr-request:" + storeId + ":" + requestId;
            } else {
                alarmKey = null;
            }
            if (alarmKey == null) {
                // An event id that is itself a QR request key can stand in for the missing request data.
                if (openQrInbox && !payload.has("eventType") && StringUtils.startsWith(eventKey, "qr-request:", false)
                        && eventKey.length() > 11) {
                    alarmKey = eventKey;
                } else {
                    alarmKey = null;
                }
            }

            boolean autoApproved = payload.optBoolean("qrAutoApproved");
            boolean soundEnabled = payload.optBoolean("sound", true);
            // Only requests observed shortly after they were submitted may raise the alarm.
            boolean recent;
            if (payload.has("qrSubmittedTime")) {
                long submittedTime = payload.optLong("qrSubmittedTime");
                long observedTime = payload.optLong("qrObservedTime", System.currentTimeMillis());
                if (submittedTime > 0L && observedTime > 0L) {
                    long delay = observedTime - submittedTime;
                    // An observation from 30 s before to 300 s after submission counts as recent.
                    // For example, submitted 1,000,000 and observed 1,200,000 gives a delay of
                    // 200,000, which is recent, while an observation at 1,400,000 is not. A zero
                    // or negative time is never recent; a payload without qrSubmittedTime always
                    // is.
                    recent = -30000L <= delay && delay < 300001L;
                } else {
                    recent = false;
                }
            } else {
                recent = true;
            }

            AlertStyle alertStyle;
            // Precedence: sound off always silences; "order.test" always alarms, even without a
            // key; an unkeyed "qr.requested" is silent and other unkeyed events are standard. A
            // keyed event alarms only when it is recent and is either a QR request or an
            // auto-approved order.created or order.updated; otherwise it is silent.
            if (!soundEnabled) {
                alertStyle = AlertStyle.SILENT;
            } else if (eventType.equals("order.test")) {
                alertStyle = AlertStyle.QR_ALARM;
            } else if (alarmKey == null) {
                if (eventType.equals("qr.requested")) {
                    alertStyle = AlertStyle.SILENT;
                } else {
                    alertStyle = AlertStyle.STANDARD;
                }
            } else if (recent && (eventType.equals("qr.requested")
                    || autoApproved && ArrayOpsKt.toSet(new String[]{"order.created", "order.updated"}).contains(eventType))) {
                alertStyle = AlertStyle.QR_ALARM;
            } else {
                alertStyle = AlertStyle.SILENT;
            }
            boolean alarm = alertStyle == AlertStyle.QR_ALARM;

            if (alarmKey != null) {
                if (alarm) {
                    boolean firstAlarm;
                    // The contains check and the put run under the static lock, so two threads or
                    // instances handling one key cannot both alarm. The key is stored before
                    // playback starts.
                    synchronized (lock) {
                        if (this.prefs.contains(alarmKey)) {
                            firstAlarm = false;
                        } else {
                            SharedPreferences.Editor editor = this.prefs.edit();
                            Map<String, ?> all = this.prefs.getAll();
                            if (all.size() >= MAX_PERSISTED_ALARM_KEYS) {
                                // Drop the oldest keys so the store keeps a bounded size.
                                List sortedEntries = CollectionUtils.sortedWith(all.entrySet(), new EntryComparator((byte) 5));
                                // With 512 entries stored, 512 − 511 = 1 entry from the front of
                                // the EntryComparator order is removed, so after the put the store
                                // holds 512 again.
                                Iterator iterator = CollectionUtils.take(all.size() - (MAX_PERSISTED_ALARM_KEYS - 1), sortedEntries)
                                        .iterator();
                                while (iterator.hasNext()) {
                                    editor.remove((String) ((Map.Entry) iterator.next()).getKey());
                                }
                            }
                            // apply writes to disk later, but the in-memory preferences already
                            // hold the key for the next contains check.
                            editor.putLong(alarmKey, System.currentTimeMillis()).apply();
                            firstAlarm = true;
                        }
                    }
                    if (!firstAlarm) {
                        return buildStatus().put("shown", false).put("duplicate", true);
                    }
                } else if (openQrInbox && this.prefs.contains(alarmKey)) {
                    return buildStatus().put("shown", false).put("duplicate", true);
                }
            }

            long keyStoreId = payload.optLong("storeId");
            long keyRequestId = payload.optLong("qrRequestId");
            if (!StringUtils.isBlank("")) {
                notificationKey = "qr-request:";
            } else if (keyStoreId > 0L && keyRequestId > 0L) {
                notificationKey = "qr-request:" + keyStoreId + ":" + keyRequestId;
            }
            if (notificationKey == null) {
                if (alarmKey != null) {
                    eventKey = alarmKey;
                }
            } else {
                eventKey = notificationKey;
            }
            // A later alert with the same key replaces the earlier notification, and
            // dismissQrAlerts finds it by hashing its keys the same way; different keys with equal
            // hashes also share an id.
            int notificationId = eventKey.hashCode();

            if (alarm) {
                AlarmPlayer player = AlarmPlayer.INSTANCE;
                Context appContext = this.context.getApplicationContext();
                // The application context is passed so the queued task does not hold this wrapper.
                AlarmPlayer.handler.post(new BridgeTask(eventKey, appContext, (byte) 14));
            }

            Intent intent = new Intent(this.context, MainActivity.class);
            intent.setFlags(0x24000000);
            intent.putExtra("open_order_id", payload.optLong("orderId", 0L));
            intent.putExtra("open_qr_inbox", openQrInbox);
            // Using the notification id as request code gives each notification its own
            // PendingIntent; with a shared code, the update flag would overwrite one alert's
            // open_order_id extra with another's.
            PendingIntent contentIntent = PendingIntent.getActivity(this.context, notificationId, intent,
                    0x8000000 | 0x4000000);
            // Only the QR_ALARM style posts to the alarm channel that carries the constructor's
            // sound.
            NotificationBuilder builder = new NotificationBuilder(this.context, alarm ? QR_ALARM_CHANNEL_ID : CHANNEL_ID);
            builder.notification.icon = R.mipmap.ic_launcher;
            builder.contentTitle = NotificationBuilder.limitLength(title);
            builder.contentText = NotificationBuilder.limitLength(body);
            NotificationStyle bigText = new NotificationStyle((byte) 24);
            bigText.bigText = NotificationBuilder.limitLength(body);
            builder.setStyle(bigText);
            builder.category = alarm ? "alarm" : "msg";
            builder.showWhen = true;
            builder.setFlag(16, true);
            builder.setFlag(8, !alarm);
            builder.contentIntent = contentIntent;
            if (alarm) {
                builder.priority = 2;
            }
            if (alarm || alertStyle == AlertStyle.SILENT) {
                builder.silent = true;
            }
            Notification notification = builder.build();
            notificationManager.notify(notificationId, notification);
            return buildStatus().put("shown", true).put("notificationId", notificationId);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw sneakyThrow(e)
        // so that javac sees the path end.
        throw (T) thrown;
    }
}
