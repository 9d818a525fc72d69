/*
 * A singleton ThrowingBiConsumer whose accept always throws Exceptions.wrap(obj) and
 * ignores its second argument.
 */
package unnamed;

public final class ThrowingHandlerTwo implements ThrowingBiConsumer {
    public static final ThrowingHandlerTwo INSTANCE = new ThrowingHandlerTwo();

    static {
        // Runs once at class load and nests four Payload annotations, tagged 2 to 4, over
        // Options(1).
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }
}
