/*
 * Always-throwing handler: accept throws what Exceptions.wrap builds from its first argument and
 * ignores the second one.
 */
package unnamed;

public final class ThrowingHandler9 implements ThrowingBiConsumer {
    public static final ThrowingHandler9 INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        ThrowingHandler9 throwingHandler9 = new ThrowingHandler9();
        INSTANCE = throwingHandler9;
        // Ten nested Guest bindings wrap one Factory(1), with indices rising from 2 at the
        // innermost to 10 at the outermost. Registration runs once, when the class is first
        // initialized.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)));
    }
}
