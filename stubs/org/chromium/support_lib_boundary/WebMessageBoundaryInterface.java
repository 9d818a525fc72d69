/*
 * Stand-in for androidx.webkit's boundary interface WebMessageBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebMessageBoundaryInterface {
    String getData();

    InvocationHandler[] getPorts();

    InvocationHandler getMessagePayload();
}
