/*
 * A camera error code.
 */
package unnamed;

public final class CameraError {
    public final int code;

    public CameraError(int code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        // Two errors are equal exactly when their codes match, so hashCode uses only the code; new
        // CameraError(3) equals any other CameraError(3).
        return other instanceof CameraError && ((CameraError) other).code == code;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(code);
    }

    @Override
    public String toString() {
        return "CameraError(value=" + code + ')';
    }
}
