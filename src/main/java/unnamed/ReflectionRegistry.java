package unnamed;

public final class ReflectionRegistry implements ErrorHandler {
  public static final ReflectionRegistry INSTANCE;
  public ReflectionRegistry() {
    super();
  }

  @Override
  public final void accept(final Object p0, final Object p1) {
    throw ErrorUtil.unchecked(p0);
  }

  static {
    INSTANCE = new ReflectionRegistry();
    AnnotationChain.complete(
        AnnotationChain.wrap(TaggedField.class,
            AnnotationChain.withIndex(
                AnnotationChain.wrap(TaggedField.class,
                    AnnotationChain.withIndex(
                        AnnotationChain.wrap(TaggedField.class,
                            AnnotationChain.withIndex(
                                AnnotationChain.wrap(TaggedField.class, new FieldTag(1)), 2)), 3)), 4)));
  }
}
