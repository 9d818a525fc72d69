/*
 * The outlet and user a snapshot, a PIN or a queued entry is bound to. Two identities are equal
 * when both ids are, which decides every binding check of the offline store.
 */
package unnamed;

public final class StoreUser {
    public final long storeId;
    public final long userId;

    public StoreUser(long storeId, long userId) {
        this.storeId = storeId;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StoreUser)) return false;
        StoreUser that = (StoreUser) other;
        return storeId == that.storeId && userId == that.userId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(storeId) * 31 + Long.hashCode(userId);
    }

    @Override
    public String toString() {
        return "StoreUser(storeId=" + storeId + ", userId=" + userId + ')';
    }
}
