package unnamed;

public final class ClassRefThrowerB implements ErrorHandler {
    public static final ClassRefThrowerB INSTANCE = new ClassRefThrowerB();

    static {
        Registry2.register(
                Registry2.bind(
                        Payload.class,
                        Registry2.chain(
                                Registry2.bind(
                                        Payload.class,
                                        Registry2.chain(
                                                Registry2.bind(
                                                        Payload.class,
                                                        Registry2.chain(
                                                                Registry2.bind(
                                                                        Payload.class, new Options(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void accept(Object throwable, Object second) {
        throw Exceptions.asThrowable(throwable);
    }
}
