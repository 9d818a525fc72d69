/*
 * A camera stream's transformation (CameraX SurfaceRequest.TransformationInfo).
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class TransformationInfo {
    public final Rect crop;
    public final int rotation;
    public final int targetRotation;
    public final boolean mirrored;
    /**
     * sensorTransform is kept but left out of toString, so two infos differing only there print
     * the same.
     */
    public final Matrix sensorTransform;

    /**
     * The Rect and Matrix are stored by reference, so changing them through another reference
     * changes this info too.
     */
    public TransformationInfo(Rect crop, int rotation, int targetRotation, boolean mirrored, Matrix sensorTransform) {
        this.crop = crop;
        this.rotation = rotation;
        this.targetRotation = targetRotation;
        this.mirrored = mirrored;
        this.sensorTransform = sensorTransform;
    }

    @Override
    public String toString() {
        return "TransformationInfo{crop=" + crop + ", rotation=" + rotation + ", targetRotation=" + targetRotation
                + ", mirrored=" + mirrored + "}";
    }
}
