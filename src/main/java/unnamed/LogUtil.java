/*
 * Logging of the transport runtime (lib, datatransport Logging).
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void warn(String message) {
        Log.w("TransportRuntime.SQLiteEventStore", message);
    }
}
