/*
 * Result of a script MainActivity runs in the page: 0 the QR inbox was opened (the request is
 * then done; otherwise it is tried again after the next page load), 1 the page's keyboard did not
 * take the back key, so the WebView goes back in its history or the register moves to the
 * background.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zenretix.bridge.MainActivity;

public final class JsResultCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final byte kind;

    public JsResultCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        boolean handled = "true".equals(value);
        if (kind == 0) {
            if (handled) {
                activity.openQrInbox = false;
            }
            return;
        }
        if (handled || activity.destroyed) {
            return;
        }
        WebView webView = activity.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.moveTaskToBack(true);
        }
    }
}
