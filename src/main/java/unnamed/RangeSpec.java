/*
 * Shared encoder singleton whose class loading builds a Range named xMin from a Payload entry and
 * registers a nested Payload entry.
 */
package unnamed;

public final class RangeSpec implements ThrowingBiConsumer {
    public static final RangeSpec INSTANCE = new RangeSpec();

    static {
        Object registry = Registry2.bind(Annotated.class, new Factory(1));
        new Range("xMin", registry);
        // The innermost Options(2) is wrapped with 3, then 4, then 5, and each layer sits in its
        // own Payload entry.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object object, Object extra) {
        Frame frame = (Frame) object;
        throw Exceptions.wrap(frame);
    }
}
