/* Notification manager access (androidx.core NotificationManagerCompat): a is the system manager. */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class qb0 {
    public final NotificationManager a;

    public qb0(Context context) {
        this.a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
