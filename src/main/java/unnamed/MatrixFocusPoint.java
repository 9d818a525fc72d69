/*
 * Metering point factory that maps view coordinates through a matrix; without a matrix every
 * point falls back to FALLBACK_POINT, outside the normalized range.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

public class MatrixFocusPoint extends FocusMeteringBuilder {
    public static final PointF FALLBACK_POINT = new PointF(2.0f, 2.0f);

    public Matrix matrix;
}
