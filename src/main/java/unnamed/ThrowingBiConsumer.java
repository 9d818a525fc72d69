package unnamed;

/** The logging transport's object encoder: writes one value of its event type into the context. */
public interface ThrowingBiConsumer {
    void accept(Object value, Object context);
}
