package unnamed;

/** The protobuf-tag annotation type that encoder field descriptors are keyed on. */
public @interface Annotated {
}
