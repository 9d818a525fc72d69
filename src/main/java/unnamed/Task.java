package unnamed;

/** A function of no argument (Kotlin's Function0): the shared no-argument callback type. */
public interface Task {
    Object invoke();
}
