/*
 * A transport context read from the event store (lib, datatransport TransportContext): backend
 * name, extras and priority.
 */
package unnamed;

public final class BackendItem {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public BackendItem(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
