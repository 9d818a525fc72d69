/*
 * The published state of the LAN barcode scanner connection: a state word ("disabled",
 * "connecting", "connected", "reconnecting") and the last error text, or null.
 */
package unnamed;

public final class ConnectionResult {
    public final String state;
    public final Object error;

    public ConnectionResult(String state, Object error) {
        this.state = state;
        this.error = error;
    }

    /** Kotlin default-argument form: mask bit 1 leaves state "disabled"; error is null. */
    public ConnectionResult(int mask, String state) {
        this((mask & 1) != 0 ? "disabled" : state, null);
    }
}
