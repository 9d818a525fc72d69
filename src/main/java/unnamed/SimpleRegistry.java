package unnamed;

public final class SimpleRegistry implements ErrorHandler {
  public static final SimpleRegistry INSTANCE;
  public SimpleRegistry() {
    super();
  }

  @Override
  public final void accept(final Object p0, final Object p1) {
    throw ErrorUtil.unchecked(p0);
  }

  static {
    INSTANCE = new SimpleRegistry();
    AnnotationChain.complete(AnnotationChain.wrap(TaggedField.class, new FieldTag(1)));
  }
}
