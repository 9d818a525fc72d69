/*
 * Shared ErrorHandler whose fail always throws Exceptions.unexpected(value). Loading the class
 * registers a Payload entry.
 */
package unnamed;

public final class FailingHandler implements ErrorHandler {
    public static final FailingHandler INSTANCE = new FailingHandler();

    static {
        Registry2.register(Registry2.entry(Payload.class, new Options(1)));
    }

    @Override
    public final void fail(Object value, Object extra) {
        throw Exceptions.unexpected(value);
    }
}
