/*
 * Sends events to one destination in one encoding.
 */
package unnamed;

public final class Transport {
    public final String destinationName;
    public final Encoding encoding;

    public Transport(String destinationName, Encoding encoding) {
        this.destinationName = destinationName;
        this.encoding = encoding;
    }

    /**
     * Goes through the process-wide runtime, so TransportRuntime.initialize must have run first or
     * getInstance throws IllegalStateException.
     */
    public final void send(TransportEvent event) {
        TransportRuntime.getInstance().send(this, event);
    }
}
