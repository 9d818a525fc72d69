/*
 * Has the same throwing accept as the other handlers: the first argument goes to
 * Exceptions.wrapFailure and the result is thrown, while the second is ignored.
 */
package unnamed;

public final class ThrowingHandlerWide implements ThrowingBiConsumer {
    public static final ThrowingHandlerWide INSTANCE = new ThrowingHandlerWide();

    static {
        Class type4 = Annotated.class;
        Class type3 = Annotated.class;
        Class type2 = Annotated.class;
        Class type1 = Annotated.class;
        Class type0 = Annotated.class;
        // Six nested register calls, all for Annotated.class, are wrapped in chain levels 2 to 6
        // around a Factory(1) and then installed once.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(type0, Registry2.nest(Registry2.bind(type1, Registry2.nest(Registry2.bind(type2, Registry2.nest(Registry2.bind(type3, Registry2.nest(Registry2.bind(type4, new Factory(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void accept(Object o, Object o1) {
        throw Exceptions.wrap(o);
    }
}
