/*
 * Stand-in for androidx.webkit's boundary interface WebMessageListenerBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

import android.net.Uri;
import android.webkit.WebView;


public interface WebMessageListenerBoundaryInterface {
    void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyProxy);

    String[] getSupportedFeatures();
}
