/*
 * Store of transport events waiting for upload, per target; runGuarded runs work under its lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalStore {
    public final Map pending = new LinkedHashMap();

    public synchronized void runGuarded(Runnable work) {
        work.run();
    }

    public synchronized void persist(EventTarget target, TransportEvent event) {
        List events = (List) pending.get(target);
        if (events == null) {
            events = new ArrayList();
            pending.put(target, events);
        }
        events.add(event);
    }
}
