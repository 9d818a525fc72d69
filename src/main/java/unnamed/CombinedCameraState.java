/*
 * Immutable pair of a camera state and an optional error, compared by value; the one-argument
 * constructor leaves the error null.
 */
package unnamed;

public final class CombinedCameraState {
    public final CameraStateType state;
    public final StateError error;

    public CombinedCameraState(CameraStateType state) {
        this.state = state;
        this.error = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CombinedCameraState) {
                CombinedCameraState combinedCameraState = (CombinedCameraState) obj;
                // States are compared by reference and errors with Objects2.areEqual, so two null
                // errors match.
                if (this.state == combinedCameraState.state) {
                    if (Objects2.areEqual(this.error, combinedCameraState.error)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the state's hash plus the error's hash, with 0 for a null error; a
        // null state makes this throw.
        int hashCode = this.state.hashCode() * 31;
        StateError stateError = this.error;
        return hashCode + (stateError == null ? 0 : stateError.hashCode());
    }

    @Override
    public final String toString() {
        return "CombinedCameraState(state=" + this.state + ", error=" + this.error + ')';
    }

    public CombinedCameraState(CameraStateType state, StateError error) {
        this.state = state;
        this.error = error;
    }
}
