/*
 * Builds EventOptions(1, str) for the given string and returns the EventClient that the shared
 * ComponentCache yields for them. The cache is created on first use, and both steps hold the class
 * lock.
 */
package unnamed;

public abstract class EventFactory {
    public static ComponentCache instanceCache;

    /**
     * The method is static synchronized and its inner blocks lock the same class monitor; the lock
     * is reentrant, so the nesting cannot deadlock.
     */
    public static synchronized EventClient createEvent(String str) {
        EventOptions eventOptions;
        EventClient eventClient;
        synchronized (EventFactory.class) {
            // Both required properties are always set, so the check below always passes.
            byte b = (byte) (2 | ((byte) (1 | 0)));
            if (b == 3) {
                eventOptions = new EventOptions(1, str);
            } else {
                StringBuilder sb2 = new StringBuilder();
                if ((b & 1) == 0) {
                    sb2.append(" enableFirelog");
                }
                if ((b & 2) == 0) {
                    sb2.append(" firelogEventType");
                }
                throw new IllegalStateException("Missing required properties:".concat(sb2.toString()));
            }
        }
        synchronized (EventFactory.class) {
            ComponentCache componentCache = instanceCache;
            // The cache is created only once, inside the class lock, so concurrent first calls
            // share a single instance.
            if (componentCache == null) {
                componentCache = new ComponentCache((byte) 2);
                instanceCache = componentCache;
            }
            eventClient = (EventClient) componentCache.get(eventOptions);
        }
        return eventClient;
    }
}
