/*
 * Collects the values a StreamSettings is built from; unset values stay null.
 */
package unnamed;

public final class StreamSettingsBuilder {
    public Object size;
    public Object enabled;
    public Object range;
    public Object primary;
    public Object secondary;
}
