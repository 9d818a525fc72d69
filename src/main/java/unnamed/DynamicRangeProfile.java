/*
 * A stream's DynamicRangeProfile value, as the camera reports it.
 */
package unnamed;

public final class DynamicRangeProfile {
    public final long value;

    public DynamicRangeProfile(long value) {
        this.value = value;
    }
}
