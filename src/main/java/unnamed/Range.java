/*
 * A named field descriptor of a telemetry encoder with its properties.
 */
package unnamed;

public final class Range {
    public final String name;
    public final Object properties;

    public Range(String name, Object properties) {
        this.name = name;
        this.properties = properties;
    }
}
