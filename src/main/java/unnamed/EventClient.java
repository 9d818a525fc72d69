package unnamed;

/** The telemetry event client made once for each EventOptions. */
public final class EventClient {
    public final EventOptions options;

    public EventClient(EventOptions options) {
        this.options = options;
    }
}
