/*
 * Told when a camera stream's transformation changes (CameraX
 * SurfaceRequest.TransformationInfoListener).
 */
package unnamed;

public interface BridgeListener {
    void onTransformationInfo(TransformationInfo info);
}
