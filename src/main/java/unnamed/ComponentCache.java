package unnamed;

import java.util.HashMap;

/**
 * A map that creates each value on first request for its key and keeps it (play-services'
 * LazyInstanceMap). Kind 1 makes ResolvedComponents, kind 2 the EventClient for an EventOptions.
 */
public final class ComponentCache {
    public final byte kind;
    public final HashMap<Object, Object> instances = new HashMap<>();

    public ComponentCache(byte kind) {
        this.kind = kind;
    }

    public Object get(Object key) {
        synchronized (instances) {
            if (instances.containsKey(key)) {
                return instances.get(key);
            }
            Object created = kind == 1 ? new ResolvedComponent() : new EventClient((EventOptions) key);
            instances.put(key, created);
            return created;
        }
    }
}
