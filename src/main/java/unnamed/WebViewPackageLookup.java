/*
 * The WebView implementation package in use (WebView.getCurrentWebViewPackage on API 26+), or
 * null when the platform cannot tell.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

public final class WebViewPackageLookup {
    private WebViewPackageLookup() {
    }

    public static PackageInfo findPackageInfo() {
        return Build.VERSION.SDK_INT >= 26 ? WebView.getCurrentWebViewPackage() : null;
    }
}
