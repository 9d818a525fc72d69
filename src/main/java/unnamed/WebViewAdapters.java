/*
 * One WebViewProviderAdapter per WebView, held weakly so a destroyed WebView can be collected
 * (androidx.webkit's provider cache).
 */
package unnamed;

import android.webkit.WebView;

import java.util.WeakHashMap;

public final class WebViewAdapters {
    public static final WeakHashMap<WebView, WebViewProviderAdapter> cache = new WeakHashMap<>();

    private WebViewAdapters() {
    }
}
