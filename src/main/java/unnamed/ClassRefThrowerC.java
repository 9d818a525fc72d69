package unnamed;

public final class ClassRefThrowerC implements ErrorHandler {
    public static final ClassRefThrowerC INSTANCE = new ClassRefThrowerC();

    static {
        Registry2.register(
                Registry2.bind(
                        Payload.class,
                        Registry2.chain(
                                Registry2.bind(
                                        Payload.class, new Options(1)),
                                2)));
    }

    @Override
    public final void accept(Object throwable, Object second) {
        throw Exceptions.asThrowable(throwable);
    }
}
