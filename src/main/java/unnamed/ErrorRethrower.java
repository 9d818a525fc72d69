package unnamed;

public final class ErrorRethrower implements ErrorHandler {

    public static final ErrorRethrower INSTANCE = new ErrorRethrower();

    static {
        ChainBuilder.register(ChainBuilder.withType(Annotated.class, ChainBuilder.withNumber(ChainBuilder.withType(Annotated.class, ChainBuilder.withNumber(ChainBuilder.withType(Annotated.class, ChainBuilder.withNumber(ChainBuilder.withType(Annotated.class, ChainBuilder.withNumber(ChainBuilder.withType(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.notSupported(obj);
    }
}
