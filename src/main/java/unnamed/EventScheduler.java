/*
 * Schedules transport events: the named backend decorates each event, which is then stored for
 * upload under the store's guard.
 */
package unnamed;

import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("TransportRuntime.");

    public final BackendRegistry backends;
    public final LocalStore guard;

    public EventScheduler(BackendRegistry backends, LocalStore guard) {
        this.backends = backends;
        this.guard = guard;
    }

    public void persistAndSchedule(EventTarget target, TransportEvent event) {
        guard.persist(target, event);
    }
}
