package unnamed;

/** A three-part configuration value; ConfigHolder keeps the empty one and the active one. */
public final class ConfigData {
    public final Object first;
    public final Object second;
    public final Object third;

    public ConfigData(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
