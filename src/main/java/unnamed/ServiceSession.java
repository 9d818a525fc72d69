/*
 * A session over a connected service: the connection, the dispatcher its calls go through, and
 * the registry's options.
 */
package unnamed;

public final class ServiceSession {
    public final ServiceHandle connection;
    public final Dispatcher dispatcher;
    public final Object options;

    public ServiceSession(ServiceHandle connection, Dispatcher dispatcher, Object options) {
        this.connection = connection;
        this.dispatcher = dispatcher;
        this.options = options;
    }
}
