package unnamed;

/** The options of one telemetry event client: its firelog event type and library name. */
public final class EventOptions {
    public final int firelogEventType;
    public final String name;

    public EventOptions(int firelogEventType, String name) {
        this.firelogEventType = firelogEventType;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventOptions && ((EventOptions) other).firelogEventType == firelogEventType
                && java.util.Objects.equals(((EventOptions) other).name, name);
    }

    @Override
    public int hashCode() {
        return firelogEventType * 31 + (name == null ? 0 : name.hashCode());
    }
}
