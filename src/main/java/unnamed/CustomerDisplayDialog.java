/*
 * The customer display: a Presentation on a secondary display with its own WebView, which loads
 * the customer-display page of the app origin (AppWebViewClient kind 0 keeps it there and serves
 * packaged UI assets). render hands the last display payload to the page as a
 * 'customer-display-update' event; after each page load the last payload is rendered again.
 */
package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

public final class CustomerDisplayDialog extends Presentation {
    public final String allowedOrigin;
    public final PosUiUpdater uiPackages;
    public JSONObject lastPayload;
    public WebView webView;
    /** Set once the display's renderer is gone; the controller then builds a new dialog. */
    public boolean rendererGone;

    public CustomerDisplayDialog(Context outerContext, Display display, String allowedOrigin, PosUiUpdater uiPackages,
                                 JSONObject payload) {
        super(outerContext, display);
        this.allowedOrigin = allowedOrigin;
        this.uiPackages = uiPackages;
        this.lastPayload = payload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(getContext());
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportMultipleWindows(false);
        settings.setTextZoom(100);
        view.setWebViewClient(new AppWebViewClient(this, (byte) 0));
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView = view;
        view.loadUrl(allowedOrigin + "/customer-display");
    }

    public final void render(JSONObject payload) {
        lastPayload = payload;
        WebView view = webView;
        if (payload == null || view == null || rendererGone) {
            return;
        }
        view.evaluateJavascript("window.dispatchEvent(new CustomEvent('customer-display-update',{detail:" + payload + "}));", null);
    }

    /** Forgets the WebView whose renderer is gone; AppWebViewClient destroys it. */
    public final void detachRenderer() {
        webView = null;
    }

    @Override
    public void onStop() {
        WebView view = webView;
        webView = null;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
        }
        super.onStop();
    }
}
