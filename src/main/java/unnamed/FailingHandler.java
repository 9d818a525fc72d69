/*
 * Shared encoder whose accept always throws Exceptions.wrap(value). Loading the class
 * registers an Annotated entry.
 */
package unnamed;

public final class FailingHandler implements ThrowingBiConsumer {
    public static final FailingHandler INSTANCE = new FailingHandler();

    static {
        Registry2.register(Registry2.bind(Annotated.class, new Factory(1)));
    }

    @Override
    public final void accept(Object value, Object extra) {
        throw Exceptions.wrap(value);
    }
}
