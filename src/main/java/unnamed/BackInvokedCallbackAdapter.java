/*
 * Adapts the platform back-gesture callback to one of two targets chosen by mode. Mode 0 treats
 * the target as the main activity and lets its WebView page handle back; any other mode forwards
 * to a BackHandler.
 */
package unnamed;

import android.webkit.WebView;
import android.window.OnBackInvokedCallback;

import com.zenretix.bridge.MainActivity;

public final class BackInvokedCallbackAdapter implements OnBackInvokedCallback {
  public final byte mode;

    public final Object target;

    public BackInvokedCallbackAdapter(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

  @Override
  public void onBackInvoked() {
    switch (mode) {
        case 0: {
            MainActivity activity = (MainActivity) target;
            // Once the activity is destroyed, the gesture is ignored; a webView that was never
            // set fails through throwUninitialized.
            if (!activity.destroyed) {
                WebView webView = activity.webView;
                if (webView == null) {
                    Objects2.throwUninitialized("webView");
                    throw null;
                }
                // Lets the page's HTML keyboard consume the back gesture first
                webView.evaluateJavascript("Boolean(window.KafeiHtmlKeyboard?.dismissForBack?.())",
                        new JsResultCallback(activity, (byte) 1));
            }
            return;
        }
        default:
            ((BackHandler) target).handleBack();
            return;
    }
  }
}
