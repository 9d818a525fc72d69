/*
 * Stand-in for androidx.webkit's boundary interface JsReplyProxyBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

public interface JsReplyProxyBoundaryInterface {
    void postMessage(String message);

    Object getOrCreatePeer(Callable<Object> creationCallable);
}
