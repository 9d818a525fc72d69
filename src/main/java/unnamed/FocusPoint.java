/*
 * A metering point: normalized position, size and the aspect ratio it was made for.
 */
package unnamed;

import android.util.Rational;

public final class FocusPoint {
    public float x;
    public float y;
    public float size;
    public Rational aspectRatio;
}
