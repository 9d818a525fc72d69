/*
 * Camera status that carries the last CameraError; two states are equal when their errors are
 * equal under Objects2.areEqual.
 */
package unnamed;

public final class CameraErrorState implements CameraStatus {

    public final CameraError lastError;

    public CameraErrorState(CameraError lastError) {
        super();
        this.lastError = lastError;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CameraErrorState)) {
            return false;
        } else {
            CameraErrorState state = (CameraErrorState) other;
            return Objects2.areEqual(this.lastError, state.lastError);
        }
    }

    @Override
    public final int hashCode() {
        int result;
        if (this.lastError == null) {
            result = 0;
        } else {
            // The hash uses only code, so errors that compare equal must share a code; a null
            // error hashes to 0.
            result = Integer.hashCode(this.lastError.code);
        }

        return result;
    }

    @Override
    public final String toString() {
        // Gives "Error(lastCameraError=" followed by the error's text and a closing parenthesis.
        return "Error(lastCameraError=" + this.lastError + ')';
    }
}
