/*
 * Immutable snapshot of five stream settings copied from a StreamSettingsBuilder, compared and
 * hashed by value.
 */
package unnamed;

import java.util.Arrays;

public final class StreamSettings {

    public final SizeSpec size;

    public final Boolean enabled;

    public final android.util.Range range;

    public final StreamSpec primary;

    public final StreamSpec secondary;

    public StreamSettings(StreamSettingsBuilder builder) {
        // Each cast throws ClassCastException if the builder holds a value of another type; null
        // values pass through unchanged.
        size = (SizeSpec) builder.size;
        enabled = (Boolean) builder.enabled;
        range = (android.util.Range) builder.range;
        primary = (StreamSpec) builder.primary;
        secondary = (StreamSpec) builder.secondary;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            if (other instanceof StreamSettings) {
                StreamSettings settings = (StreamSettings) other;
                // The areEqual(null, null) terms and the null slots in hashCode sit at fixed
                // positions and do not depend on either object. Only the five fields decide
                // equality, and equal objects still get equal hashes.
                if (Objects2.areEqual(size, settings.size) && Objects2.areEqual(null, null)
                        && Objects2.areEqual(enabled, settings.enabled) && Objects2.areEqual(null, null)
                        && Objects2.areEqual(range, settings.range)
                        && Objects2.areEqual(primary, settings.primary)
                        && Objects2.areEqual(secondary, settings.secondary)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode counts each null as 0 and combines the values in order, so swapping
        // primary and secondary usually changes the hash.
        Object[] values = new Object[]{size, null, enabled, null, range, primary, secondary};
        return Arrays.hashCode(values);
    }

}
