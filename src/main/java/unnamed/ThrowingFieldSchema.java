/*
 * Singleton rb0 whose a method always throws the exception that vm.g builds from the value.
 * Loading the class runs an ex0 chain over g21 with indexes 1 through 8.
 */
package unnamed;

public final class ThrowingFieldSchema implements rb0 {
    public static final ThrowingFieldSchema INSTANCE = new ThrowingFieldSchema();

    static {
        ex0.k(ex0.f(g21.class,
                ex0.i(ex0.f(g21.class,
                ex0.i(ex0.f(g21.class,
                ex0.i(ex0.f(g21.class,
                ex0.i(ex0.f(g21.class, ex0.i(ex0.f(g21.class, ex0.i(ex0.f(g21.class, ex0.i(ex0.f(g21.class,
                        new l11(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw vm.g(value);
    }
}
