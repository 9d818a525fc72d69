/*
 * A ThrowingBiConsumer singleton whose accept always throws whatever Exceptions.wrap
 * returns for its first argument. The second argument is ignored.
 */
package unnamed;

public final class ThrowingHandler3 implements ThrowingBiConsumer {
    public static final ThrowingHandler3 INSTANCE = new ThrowingHandler3();

    static {
        // Runs once at class load and nests six Payload annotations, tagged 2 through 6, over
        // Options(1).
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }
}
