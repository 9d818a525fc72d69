/*
 * Metadata of one captured frame: unwrap to an underlying object, and extra values by key.
 */
package unnamed;

public interface CaptureMetadata {
    Object getProperty(MetadataKey2 key);

    default Object getOrDefault(MetadataKey key, Object defaultValue) {
        return defaultValue;
    }
}
