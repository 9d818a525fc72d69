/*
 * A video quality level.
 */
package unnamed;

/**
 * A fixed set of named instances compared by identity; the private constructor stops any other
 * from being made.
 */
public final class VideoQuality {
    public static final VideoQuality LOWEST = new VideoQuality("LOWEST");
    public static final VideoQuality SD = new VideoQuality("SD");
    public static final VideoQuality HD = new VideoQuality("HD");
    public static final VideoQuality FHD = new VideoQuality("FHD");
    public static final VideoQuality UHD = new VideoQuality("UHD");
    public static final VideoQuality HIGHEST = new VideoQuality("HIGHEST");
    public final String name;

    private VideoQuality(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        // The name given at construction, such as "FHD", so a printed value reads as its
        // constant's name.
        return this.name;
    }
}
