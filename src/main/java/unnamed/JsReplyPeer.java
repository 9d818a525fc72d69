/*
 * The app-side peer of a WebView JavaScript reply proxy (lib, androidx.webkit
 * JavaScriptReplyProxyImpl): postMessage sends a text message back to the page.
 */
package unnamed;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyPeer {
    public final JsReplyProxyBoundaryInterface boundary;

    public JsReplyPeer(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    public void postMessage(String message) {
        boundary.postMessage(message);
    }
}
