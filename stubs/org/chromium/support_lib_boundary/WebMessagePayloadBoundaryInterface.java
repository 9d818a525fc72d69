/*
 * Stand-in for androidx.webkit's boundary interface WebMessagePayloadBoundaryInterface (not the real code): only the
 * members the app calls.
 */
package org.chromium.support_lib_boundary;

public interface WebMessagePayloadBoundaryInterface {
    int getType();

    String getAsString();

    byte[] getAsArrayBuffer();
}
