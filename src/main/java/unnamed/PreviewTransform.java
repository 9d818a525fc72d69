/*
 * How a preview surface maps onto the view (CameraX PreviewTransformation): crop, rotations,
 * resolution, lens facing and mirroring, and the sensor-to-buffer matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

public final class PreviewTransform {
    public Rect crop;
    public int rotation;
    public int targetRotation;
    public Size resolution;
    public boolean frontFacing;
    public boolean mirrored;
    public Matrix sensorTransform;
}
