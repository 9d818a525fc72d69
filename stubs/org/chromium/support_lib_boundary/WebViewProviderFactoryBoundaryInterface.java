/*
 * Stand-in for androidx.webkit's boundary interface WebViewProviderFactoryBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

import android.webkit.WebView;


public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();

    InvocationHandler createWebView(WebView webview);

    InvocationHandler getStatics();
}
