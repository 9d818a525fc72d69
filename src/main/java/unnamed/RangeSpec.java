/*
 * Shared ErrorHandler singleton whose class loading builds a Range named xMin from a frozen
 * Payload entry and registers a nested Payload entry.
 */
package unnamed;

import java.util.HashMap;

public final class RangeSpec implements ErrorHandler {
    public static final RangeSpec INSTANCE = new RangeSpec();

    static {
        HashMap registry = Registry2.entry(Payload.class, new Options(1));
        new Range("xMin", Registry2.freeze(registry));
        // The innermost Options(2) is wrapped with 3, then 4, then 5, and each layer sits in its
        // own Payload entry.
        Registry2.register(Registry2.entry(Payload.class, Registry2.wrap(Registry2.entry(Payload.class, Registry2.wrap(Registry2.entry(Payload.class, Registry2.wrap(Registry2.entry(Payload.class, new Options(2)), 3)), 4)), 5)));
    }

    @Override
    public final void fail(Object object, Object extra) {
        Frame frame = (Frame) object;
        throw null;
    }
}
