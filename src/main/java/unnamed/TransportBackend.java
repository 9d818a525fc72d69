/*
 * A logging transport backend: it may add its own data to an event before the event is stored.
 */
package unnamed;

public interface TransportBackend {
    TransportEvent decorate(TransportEvent record);
}
