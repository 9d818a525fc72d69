/*
 * Told when a Play services connection fails (lib, OnConnectionFailedListener).
 */
package unnamed;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionStatus status);
}
