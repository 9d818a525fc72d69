/*
 * Builds a focus point by mapping the given coordinates through the subclass's matrix, then adds
 * the requested size and the stored aspect ratio. Only MatrixFocusPoint subclasses work here,
 * since this object is cast to that type.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Rational;

public abstract class FocusMeteringBuilder {
    public Rational aspectRatio;

    public final FocusPoint createMeteringPoint(float x, float y, float size) {
        MatrixFocusPoint factory = (MatrixFocusPoint) this;
        float[] fArr = new float[]{x, y};
        PointF point;
        // The matrix is read and applied under the factory's lock. When no matrix is set, the
        // fixed fallback point is used instead of the input coordinates.
        synchronized (factory) {
            Matrix matrix = factory.matrix;
            if (matrix == null) {
                point = MatrixFocusPoint.FALLBACK_POINT;
            } else {
                matrix.mapPoints(fArr);
                point = new PointF(fArr[0], fArr[1]);
            }
        }
        float f = point.x;
        float f2 = point.y;
        Rational ratio = this.aspectRatio;
        FocusPoint meteringPoint = new FocusPoint();
        meteringPoint.x = f;
        meteringPoint.y = f2;
        meteringPoint.size = size;
        meteringPoint.aspectRatio = ratio;
        return meteringPoint;
    }
}
