/*
 * Receives whether Safe Browsing started; the app only records a failure in the log.
 */
package unnamed;

import android.util.Log;
import android.webkit.ValueCallback;

public final class SafeBrowsingCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean started) {
        if (!Boolean.TRUE.equals(started)) {
            Log.w("MainActivity", "Safe Browsing could not be started.");
        }
    }
}
