/*
 * A singleton bi-consumer whose accept ignores its second argument and throws whatever
 * Exceptions.wrap returns for the first. Loading the class also registers one nested binding chain
 * with Registry2.
 */
package unnamed;

public final class ClassRefThrowerB implements ThrowingBiConsumer {
    public static final ClassRefThrowerB INSTANCE = new ClassRefThrowerB();

    static {
        // Built from the inside out: Annotated.class is bound to new Factory(1), that binding is
        // nested with 2, bound to Annotated.class again, and so on through 3 and 4. The outermost
        // binding is registered once, when the class initializes.
        Registry2.register(
                Registry2.bind(
                        Annotated.class,
                        Registry2.nest(
                                Registry2.bind(
                                        Annotated.class,
                                        Registry2.nest(
                                                Registry2.bind(
                                                        Annotated.class,
                                                        Registry2.nest(
                                                                Registry2.bind(
                                                                        Annotated.class, new Factory(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void accept(Object throwable, Object second) {
        // The throw is the only exit, so a call never returns normally.
        throw Exceptions.wrap(throwable);
    }
}
