/*
 * The offline session lock and the offline-sync reminder, kept in the "kafei_pos_offline_mode"
 * preferences that OfflinePosStore mirrors its status into (enabled, reminder_pending_operations,
 * quiet_local_register).
 * - setLocked records whether the page runs an offline session (reminder_session_active) and why.
 * - A reminder is due while offline mode is enabled, the register is not a quiet local register,
 *   and an offline session is active or operations wait to be synchronized. While one is due an
 *   inexact alarm sends OFFLINE_SYNC_REMINDER to OfflineSyncReminderReceiver every two hours
 *   (reminder_alarm_scheduled remembers that it is armed); otherwise the alarm and the notification
 *   are cancelled.
 * - onReminder posts a notification that opens MainActivity with "open_offline_sync", which shows
 *   the offline settings page.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.zenretix.bridge.MainActivity;
import com.zenretix.bridge.OfflineSyncReminderReceiver;
import com.zenretix.bridge.R;

public final class ScreenLock {
    public static final String PREFS_NAME = "kafei_pos_offline_mode";
    public static final String ACTION_REMINDER = "com.zenretix.bridge.action.OFFLINE_SYNC_REMINDER";
    public static final String CHANNEL_ID = "offline_sync_reminder_v1";
    public static final long REMINDER_INTERVAL_MS = 7_200_000L;
    public static final int NOTIFICATION_ID = 7307;
    public static final int REQUEST_CODE = 7307;

    private ScreenLock() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    /** Marks the offline session active or ended (the page's setOfflineSessionState). */
    public static void setLocked(Context context, String reason, boolean active) {
        prefs(context).edit()
                .putBoolean("reminder_session_active", active)
                .putString("reminder_session_reason", active ? reason : "")
                .apply();
        refresh(context, false);
    }

    /** Local pricing mode just appeared: the register turned quiet, so reminders are re-decided. */
    public static void enable(Context context) {
        refresh(context, true);
    }

    public static boolean isReminderDue(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("enabled", false) && !prefs.getBoolean("quiet_local_register", false)
                && (prefs.getBoolean("reminder_session_active", false) || prefs.getInt("reminder_pending_operations", 0) > 0);
    }

    /** Arms or cancels the reminder to match the current flags; force arms it again even if armed. */
    public static void refresh(Context context, boolean force) {
        if (isReminderDue(context)) {
            scheduleReminder(context, force);
        } else {
            cancelReminder(context);
        }
    }

    public static void scheduleReminder(Context context, boolean force) {
        SharedPreferences prefs = prefs(context);
        if (!isReminderDue(context)) {
            cancelReminder(context);
            return;
        }
        if (!force && prefs.getBoolean("reminder_alarm_scheduled", false)) {
            return;
        }
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + REMINDER_INTERVAL_MS, REMINDER_INTERVAL_MS, reminderIntent(context));
        prefs.edit().putBoolean("reminder_alarm_scheduled", true).apply();
    }

    public static void cancelReminder(Context context) {
        SharedPreferences prefs = prefs(context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(reminderIntent(context));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (prefs.getBoolean("reminder_alarm_scheduled", false)) {
            prefs.edit().putBoolean("reminder_alarm_scheduled", false).apply();
        }
    }

    /** The alarm went off: remind the cashier while a reminder is still due. */
    public static void onReminder(Context context) {
        if (!isReminderDue(context)) {
            cancelReminder(context);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 33 && !manager.areNotificationsEnabled()) {
            scheduleReminder(context, false);
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Offline sync reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int pending = prefs(context).getInt("reminder_pending_operations", 0);
        String text = pending > 0
                ? pending + " offline change" + (pending == 1 ? "" : "s") + " still wait to be synchronized. Open the register while online."
                : "The register is working offline. Synchronize it when the connection is back.";
        Intent open = new Intent(context, MainActivity.class)
                .putExtra("open_offline_sync", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent content = PendingIntent.getActivity(context, REQUEST_CODE, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Synchronize offline sales")
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setContentIntent(content)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        scheduleReminder(context, false);
    }

    public static PendingIntent reminderIntent(Context context) {
        Intent intent = new Intent(context, OfflineSyncReminderReceiver.class).setAction(ACTION_REMINDER);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
