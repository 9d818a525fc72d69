/*
 * Version-specific platform calls (the API 26 / API 33 helper classes): receivers registered on
 * Android 13 and newer must say whether other apps may send to them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class NotificationSupport {
    /** Context.RECEIVER_EXPORTED: system broadcasts such as Bluetooth state reach the receiver. */
    public static final int RECEIVER_EXPORTED = 2;
    /** Context.RECEIVER_NOT_EXPORTED: only this app (its own PendingIntent) may send. */
    public static final int RECEIVER_NOT_EXPORTED = 4;

    private NotificationSupport() {
    }

    public static void registerUsbPermissionReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
    }

    public static void registerAdapterStateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
    }

    public static void registerBondStateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
    }

    public static void registerDiscoveryReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
    }
}
