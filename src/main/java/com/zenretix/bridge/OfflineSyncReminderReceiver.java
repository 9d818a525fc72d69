/*
 * Receives the offline-sync reminder alarm and forwards it to ScreenLock.onReminder. After a boot
 * or an app update, it resets the "reminder_alarm_scheduled" flag and calls
 * ScreenLock.scheduleReminder.
 */
package com.zenretix.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ScreenLock;

public final class OfflineSyncReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        // A null intent or a null action is ignored, as is any action not listed below.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.zenretix.bridge.action.OFFLINE_SYNC_REMINDER":
                ScreenLock.onReminder(context);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                // Clear the scheduled flag and schedule the reminder again.
                context.getSharedPreferences("kafei_pos_offline_mode", 0).edit()
                    .putBoolean("reminder_alarm_scheduled", false)
                    .apply();
                ScreenLock.scheduleReminder(context, true);
                break;
        }
    }
}
