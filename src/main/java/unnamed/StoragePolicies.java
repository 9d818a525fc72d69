/*
 * The event store's settings (lib, datatransport EventStoreConfig.DEFAULT).
 */
package unnamed;

public final class StoragePolicies {
    public static final StoragePolicy DEFAULT = new StoragePolicy();

    private StoragePolicies() {
    }
}
