/*
 * Result of a Play services connection (lib, ConnectionResult): statusCode 0 is success.
 */
package unnamed;

public class ConnectionStatus {
    public final int statusCode;

    public ConnectionStatus(int statusCode) {
        this.statusCode = statusCode;
    }
}
