/*
 * The value type a MetadataKey names.
 */
package unnamed;

public interface KeyType {
}
