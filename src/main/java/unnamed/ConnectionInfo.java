/*
 * A status row of one pooled Bluetooth connection, as connectionToJson reports it.
 */
package unnamed;

/**
 * Immutable status row for one printer address: ConnectionPool.toInfo builds it from a holder,
 * with connected true only while the live session is open, and an unknown address gets a
 * "disconnected" row.
 */
public final class ConnectionInfo {
    public final String address;
    public final String state;
    public final boolean connected;
    public final String connectionMode;
    /**
     * Never null when built by the pool, because reportStatus stores null as "".
     */
    public final String message;

    public ConnectionInfo(String address, String state, boolean connected, String connectionMode, String message) {
        this.address = address;
        this.state = state;
        this.connected = connected;
        this.connectionMode = connectionMode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionInfo(address=" + address + ", state=" + state + ", connected=" + connected
                + ", connectionMode=" + connectionMode + ", message=" + message + ")";
    }
}
