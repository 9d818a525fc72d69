/*
 * Stand-in for androidx.webkit's boundary interface WebViewProviderBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;


public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);
}
