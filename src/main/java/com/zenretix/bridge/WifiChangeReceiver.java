/*
 * Handles boot-completed, own-package-replaced and the app's CHECK_WIFI_CHANGE action, and for
 * each of them calls WifiChangeNotifier.INSTANCE.register with the receiving context; a null
 * intent, a null action or any other action does nothing.
 */
package com.zenretix.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.WifiChangeNotifier;

/**
 * Re-registers the Wi-Fi change watch ({@link WifiChangeNotifier}) after boot,
 * after an app update, or on the app's own check action.
 */
public final class WifiChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) return;
        switch (action) {
            case "com.zenretix.bridge.action.CHECK_WIFI_CHANGE":
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                WifiChangeNotifier.INSTANCE.register(context);
                return;
            default:
                return;
        }
    }
}
