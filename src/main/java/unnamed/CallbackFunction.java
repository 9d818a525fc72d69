package unnamed;

/** A function of one argument (Kotlin's Function1): the shared one-argument callback type. */
public interface CallbackFunction {
    Object invoke(Object obj);
}
