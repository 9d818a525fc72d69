/*
 * Value key that pairs a lifecycle owner's hash code with a CameraIdentifier, with equals and
 * hashCode over both fields.
 */
package unnamed;

public final class LifecycleCameraKey {
    public final int lifecycleOwnerHash;
    public final CameraIdentifier cameraIdentifier;

    public LifecycleCameraKey(int i, CameraIdentifier cameraIdentifier) {
        this.lifecycleOwnerHash = i;
        this.cameraIdentifier = cameraIdentifier;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (!(obj instanceof LifecycleCameraKey)) {
                return false;
            }
            LifecycleCameraKey lifecycleCameraKey = (LifecycleCameraKey) obj;
            // Keys match only when the owner hashes are equal and the identifiers are equal by
            // equals; cameraIdentifier must be non-null.
            if (this.lifecycleOwnerHash != lifecycleCameraKey.lifecycleOwnerHash || !this.cameraIdentifier.equals(lifecycleCameraKey.cameraIdentifier)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same 1000003 multiply-and-XOR scheme: an owner hash of 1 becomes 1000002, is
        // multiplied by 1000003, and is then XORed with the identifier's hash.
        return ((this.lifecycleOwnerHash ^ 1000003) * 1000003) ^ this.cameraIdentifier.hashCode();
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwnerHash=" + this.lifecycleOwnerHash + ", cameraIdentifier=" + this.cameraIdentifier + "}";
    }
}
