/*
 * Base of the generated lite messages: each answers the runtime's numbered operations through
 * dispatch (1 = is initialized, 3 = message info, 4 = new instance, 5 = new builder, 6 = default
 * instance), and registers its default instance once per class.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractMessage {
    public static final ConcurrentHashMap<Class<?>, AbstractMessage> DEFAULT_INSTANCES = new ConcurrentHashMap<>();
    public UnknownFieldSetLite unknownFields = UnknownFieldSetLite.DEFAULT_INSTANCE;

    public abstract Object dispatch(int op, AbstractMessage arg);

    public static void registerDefaultInstance(Class<?> type, AbstractMessage defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    public final BaseProcessor createBuilder() {
        return (BaseProcessor) dispatch(5, null);
    }

    // The schema tables of the messages are empty, so no message type here has a schema to size
    // or write its fields with.
    public int getSerializedSize() {
        throw new UnsupportedOperationException("no schema for " + getClass().getName());
    }

    /** Writes the message to output (a ProtoOutput). */
    public void writeTo(Object output) {
        throw new UnsupportedOperationException("no schema for " + getClass().getName());
    }
}
