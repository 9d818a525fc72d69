/*
 * A notification builder (androidx.core NotificationCompat.Builder) over the platform builder:
 * notification.icon small icon, contentTitle, contentText, setStyle, category, showWhen, setFlag the
 * auto-cancel (16) and only-alert-once (8) flags, contentIntent, priority, silent (the
 * notification itself never sounds; the QR alarm plays through AlarmPlayer), build() builds.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Callers fill the public fields, then build() reads them all at once; the platform Notification
 * object only carries the icon and flags.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public NotificationStyle style;
    public String category;
    public boolean showWhen;
    public PendingIntent contentIntent;
    public int priority;
    public boolean silent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Caps notification text at 5120 characters. */
    public static CharSequence limitLength(CharSequence text) {
        // For example, a 6000-character text gives its first 5120 characters, while null or
        // shorter text comes back unchanged.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setStyle(NotificationStyle style) {
        this.style = style;
    }

    public void setFlag(int flag, boolean on) {
        // For example, with flags at 0, setFlag(16, true) gives 16, then setFlag(8, true) gives
        // 24, then setFlag(16, false) gives 8.
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public Notification build() {
        // The channel constructor exists only from API 26, so on older versions channelId is not
        // used.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        // Auto-cancel and only-alert-once are read back from the bits set through setFlag, since
        // FLAG_AUTO_CANCEL is 16 and FLAG_ONLY_ALERT_ONCE is 8.
        builder.setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText).setCategory(category).setShowWhen(showWhen)
                .setContentIntent(contentIntent).setPriority(priority)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        if (style != null) {
            // Only the style's bigText is used, and its kind is not checked.
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        if (silent) {
            // Silent clears both sound and vibration.
            builder.setSound(null).setVibrate(null);
            if (Build.VERSION.SDK_INT >= 26) {
                // With GROUP_ALERT_SUMMARY, notifications inside the group do not alert on their
                // own.
                builder.setGroup("silent").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            }
        }
        return builder.build();
    }
}
