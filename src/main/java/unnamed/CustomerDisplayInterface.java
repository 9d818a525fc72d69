/*
 * The page's customer display channel, registered as the JavaScript interface
 * __TaroCustomerDisplay. postMessage takes a JSON display message and hands it to the UI thread,
 * where DispatchTask2 (kind 4) shows or updates the customer display only if the WebView is on
 * the display controller's trusted origin. Nothing is answered.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public final class CustomerDisplayInterface {
    public final PosBridgeController host;
    public final WebView webView;

    public CustomerDisplayInterface(PosBridgeController host, WebView webView) {
        this.host = host;
        this.webView = webView;
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        if (message == null || message.length() > 16777216) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(message);
        } catch (Throwable e) {
            return;
        }
        webView.post(new DispatchTask2(this, host, webView, object));
    }
}
