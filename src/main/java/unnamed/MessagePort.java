package unnamed;

/** The page's reply channel: one posted message is one JSON envelope string. */
public interface MessagePort {
    void postMessage(String message);
}
