package unnamed;

public final class ThrowingConsumer
        implements ErrorHandler {
    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    @Override
    public final void handle(Object object, Object object2) {
        throw ErrorUtil.unexpected(object);
    }

    static {
        Class<RegisteredType> type = RegisteredType.class;
        ReflectionUtil.seal(ReflectionUtil.bind(RegisteredType.class, ReflectionUtil.nest(ReflectionUtil.bind(type, new TypeMarker(1)), 2)));
    }
}
