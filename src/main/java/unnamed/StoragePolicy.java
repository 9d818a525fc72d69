/*
 * How the event store keeps events (lib, datatransport EventStoreConfig).
 */
package unnamed;

public class StoragePolicy {
}
