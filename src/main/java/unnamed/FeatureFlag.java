/*
 * One WebView feature (androidx.webkit's ApiFeature): supported when the framework has it from
 * minSdk on, or when the WebView provider lists it among its support-library features.
 */
package unnamed;

import android.os.Build;

public final class FeatureFlag {
    public final String name;
    public final String webViewName;
    /** First SDK level whose framework has the feature; -1 when only the provider can offer it. */
    public final int minSdk;

    public FeatureFlag(String name, String webViewName, int minSdk) {
        this.name = name;
        this.webViewName = webViewName;
        this.minSdk = minSdk;
    }

    public boolean isSupportedByFramework() {
        return minSdk >= 0 && Build.VERSION.SDK_INT >= minSdk;
    }

    public boolean isSupportedByWebView() {
        return WebViewProviders.features.contains(webViewName);
    }

    public boolean isSupported() {
        return isSupportedByFramework() || isSupportedByWebView();
    }
}
