/*
 * Identifies a camera configuration by its id; equal ids are the same camera.
 */
package unnamed;

public final class CameraIdentifier {
    public final String id;

    public CameraIdentifier(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraIdentifier && Objects2.areEqual(id, ((CameraIdentifier) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "CameraIdentifier{" + id + "}";
    }
}
