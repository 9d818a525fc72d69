/*
 * Immutable value of three longs whose equality, hashing and text form cover all three fields.
 */
package unnamed;

public final class OfflineSnapshotStatus {
    public final long savedAt;
    public final long storeId;
    public final long userId;

    public OfflineSnapshotStatus(long savedAt, long storeId, long userId) {
        this.savedAt = savedAt;
        this.storeId = storeId;
        this.userId = userId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OfflineSnapshotStatus)) {
            return false;
        }
        OfflineSnapshotStatus offlineSnapshotStatus = (OfflineSnapshotStatus) other;
        // Fields are compared in the order savedAt, storeId, userId, and all three must match.
        if (this.savedAt != offlineSnapshotStatus.savedAt) {
            return false;
        }
        if (this.storeId != offlineSnapshotStatus.storeId) {
            return false;
        }
        return this.userId == offlineSnapshotStatus.userId;
    }

    @Override
    public final int hashCode() {
        // Computed as (h(savedAt)*31 + h(storeId))*31 + h(userId); for savedAt 1, storeId 2,
        // userId 3 this is (31+2)*31+3 = 1026.
        return Long.hashCode(this.userId) + ((Long.hashCode(this.storeId) + (Long.hashCode(this.savedAt) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "OfflineSnapshotStatus(savedAt=" + this.savedAt + ", storeId=" + this.storeId + ", userId=" + this.userId + ")";
    }
}
