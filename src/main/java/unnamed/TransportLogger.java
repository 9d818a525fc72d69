/*
 * Logs at debug level under TransportRuntime. plus the tag, formatting one argument.
 */
package unnamed;

import android.util.Log;

public abstract class TransportLogger {
    public static void debug(String tag, String format, Object arg) {
        Log.d("TransportRuntime.".concat(tag), String.format(format, arg));
    }
}
