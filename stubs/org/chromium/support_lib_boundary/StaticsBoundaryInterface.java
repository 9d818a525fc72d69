/*
 * Stand-in for androidx.webkit's boundary interface StaticsBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

import android.content.Context;
import android.webkit.ValueCallback;


public interface StaticsBoundaryInterface {
    void initSafeBrowsing(Context context, ValueCallback<Boolean> callback);
}
