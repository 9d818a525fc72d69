/*
 * Registers a four-level ObservableType binding with indices 1 to 4 when the class loads, and
 * exposes a singleton whose accept always throws.
 */
package unnamed;

public final class ThrowingCallbackB implements ThrowingBiConsumer {
    public static final ThrowingCallbackB INSTANCE = new ThrowingCallbackB();

    static {
        Class<ObservableType> innerType = ObservableType.class;
        Class<ObservableType> middleType = ObservableType.class;
        Class<ObservableType> outerType = ObservableType.class;
        ReflectionUtil.register(ReflectionUtil.bind(ObservableType.class,
                ReflectionUtil.withIndex(ReflectionUtil.bind(outerType,
                        ReflectionUtil.withIndex(ReflectionUtil.bind(middleType,
                                ReflectionUtil.withIndex(ReflectionUtil.bind(innerType, new IntArgHolder(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object param1, Object param2) {
        // Never returns normally: the error is built from the first argument, and the second
        // argument is ignored.
        throw ErrorUtil.createError(param1);
    }
}
