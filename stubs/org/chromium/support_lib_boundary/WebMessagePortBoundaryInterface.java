/*
 * Stand-in for androidx.webkit's boundary interface WebMessagePortBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

public interface WebMessagePortBoundaryInterface {
}
