/*
 * An output of a capture session with the settings its results are reported with.
 */
package unnamed;

import java.util.List;

public final class SurfaceOutput {
    public final Settings settings;

    public SurfaceOutput(Settings settings) {
        this.settings = settings;
    }

    /** The callbacks told of this output's results, and the tag they carry. */
    public static final class Settings {
        public final List callbacks;
        public final Object tag;

        public Settings(List callbacks, Object tag) {
            this.callbacks = callbacks;
            this.tag = tag;
        }
    }
}
