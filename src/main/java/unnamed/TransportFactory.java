/*
 * Makes the transports of one destination.
 */
package unnamed;

public final class TransportFactory {
    public final CctDestination destination;

    public TransportFactory(CctDestination destination) {
        this.destination = destination;
    }

    public final Transport getTransport(Encoding encoding) {
        // Rejects any encoding outside the destination's supported set before a transport is made,
        // so every Transport built here carries a supported encoding.
        if (!CctDestination.SUPPORTED_ENCODINGS.contains(encoding)) {
            throw new IllegalArgumentException(encoding + " is not supported by " + this.destination.name);
        }
        return new Transport(this.destination.name, encoding);
    }
}
