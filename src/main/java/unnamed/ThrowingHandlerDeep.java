/*
 * accept throws whatever Exceptions.wrapFailure returns for its first argument and never returns
 * normally; the second argument is unused. Class loading performs the registration below once.
 */
package unnamed;

public final class ThrowingHandlerDeep implements ThrowingBiConsumer {
    public static final ThrowingHandlerDeep INSTANCE = new ThrowingHandlerDeep();

    static {
        Class type7 = Annotated.class;
        Class type6 = Annotated.class;
        Class type5 = Annotated.class;
        Class type4 = Annotated.class;
        Class type3 = Annotated.class;
        Class type2 = Annotated.class;
        Class type1 = Annotated.class;
        Class type0 = Annotated.class;
        // Nine register calls on Annotated.class are nested inside chain levels 2 through 9, with
        // Factory(1) innermost, and the outermost result is installed.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(type0, Registry2.nest(Registry2.bind(type1, Registry2.nest(Registry2.bind(type2, Registry2.nest(Registry2.bind(type3, Registry2.nest(Registry2.bind(type4, Registry2.nest(Registry2.bind(type5, Registry2.nest(Registry2.bind(type6, Registry2.nest(Registry2.bind(type7, new Factory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)));
    }

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
