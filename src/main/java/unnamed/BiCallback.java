package unnamed;

/** A function of two arguments (Kotlin's Function2): the shared two-argument callback type. */
public interface BiCallback {
    Object invoke(Object a, Object b);
}
