/*
 * Read-only accessors for an image's format, sizes, crop, rotation and tag.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

public interface ImageProxyInfo
{
    int getFormat();

    Point[] getSupportedSizes();

    Rect getCropRect();

    int getRotationDegrees();

    String getTagName();
}
