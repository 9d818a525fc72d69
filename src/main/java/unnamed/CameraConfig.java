/*
 * A camera config: options looked up by key, and a walk over every option it holds.
 */
package unnamed;

public interface CameraConfig {
    Object retrieveOption(ConfigKey key, Object valueIfMissing);

    void findOptions(OptionCopier matcher);
}
