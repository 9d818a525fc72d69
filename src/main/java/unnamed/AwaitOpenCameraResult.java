/*
 * Immutable result pairing a camera device wrapper with a camera state, with value equality,
 * hashing and a readable toString over both fields.
 */
package unnamed;

public final class AwaitOpenCameraResult {
  public final CameraDeviceWrapper cameraDeviceWrapper;
  public final CameraState androidCameraState;

  public AwaitOpenCameraResult(CameraDeviceWrapper cameraDeviceWrapper, CameraState androidCameraState) {
    this.cameraDeviceWrapper = cameraDeviceWrapper;
    this.androidCameraState = androidCameraState;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AwaitOpenCameraResult)) return false;
    AwaitOpenCameraResult that = (AwaitOpenCameraResult) o;
    // Both fields are compared through Objects2.areEqual, and both must match for the results to
    // be equal.
    if (!Objects2.areEqual(this.cameraDeviceWrapper, that.cameraDeviceWrapper)) return false;
    if (!Objects2.areEqual(this.androidCameraState, that.androidCameraState)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    int result = 0;
    // Uses a 31-based hash that starts at 0 and counts null as 0, so a wrapper hash of 5 and a
    // state hash of 7 give 31*(31*0+5)+7 = 162.
    result = 31 * result + (cameraDeviceWrapper != null ? cameraDeviceWrapper.hashCode() : 0);
    result = 31 * result + (androidCameraState != null ? androidCameraState.hashCode() : 0);
    return result;
  }

  @Override
  public final String toString() {
    return "AwaitOpenCameraResult("
        + "cameraDeviceWrapper=" + this.cameraDeviceWrapper + ", "
        + "androidCameraState=" + this.androidCameraState
        + ")";
  }
}
