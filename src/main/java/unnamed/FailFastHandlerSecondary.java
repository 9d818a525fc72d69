/*
 * Behaves like FailFastHandler: accept throws Exceptions.wrap(value) and ignores the context. Only
 * the registration run when the class loads is different.
 */
package unnamed;

public final class FailFastHandlerSecondary implements ThrowingBiConsumer {

    public static final FailFastHandlerSecondary INSTANCE = new FailFastHandlerSecondary();

    static {
        Class<Annotated> first = Annotated.class;
        Class<Annotated> second = Annotated.class;
        Class<Annotated> third = Annotated.class;
        // The binding is built from the inside out. Annotated is bound to Factory(1) at index 2,
        // that result is bound at index 3, then at index 4, and the outermost bind is what gets
        // registered.
        Registry2.register(Registry2.bind(Annotated.class,
                                        Registry2.nest(Registry2.bind(third,
                                                                         Registry2.nest(Registry2.bind(second,
                                                                                                          Registry2.nest(Registry2.bind(first, new Factory(1)), 2)),
                                                                                            3)),
                                                           4)));
    }

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
