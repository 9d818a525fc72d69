/*
 * A notification builder (androidx.core NotificationCompat.Builder) over the platform builder:
 * q.icon small icon, e title, f text, d style, l category, n show-when, c(flag, on) the
 * auto-cancel (16) and only-alert-once (8) flags, g content intent, h priority, r silent (the
 * notification itself never sounds; the QR alarm plays through AlarmPlayer), a() builds.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class mb0 {
    public final Context context;
    public final String channelId;
    public final Notification q = new Notification();
    public CharSequence e;
    public CharSequence f;
    public ul style;
    public String l;
    public boolean n;
    public PendingIntent g;
    public int h;
    public boolean r;

    public mb0(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Caps notification text at 5120 characters. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void d(ul style) {
        this.style = style;
    }

    public void c(int flag, boolean on) {
        q.flags = on ? q.flags | flag : q.flags & ~flag;
    }

    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(q.icon).setContentTitle(e).setContentText(f).setCategory(l).setShowWhen(n)
                .setContentIntent(g).setPriority(h)
                .setAutoCancel((q.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOnlyAlertOnce((q.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.T));
        }
        if (r) {
            builder.setSound(null).setVibrate(null);
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setGroup("silent").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            }
        }
        return builder.build();
    }
}
