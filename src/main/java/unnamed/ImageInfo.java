/*
 * Read-only image metadata: tags, format, timestamp, rotation and sensor-to-buffer transform.
 */
package unnamed;

import android.graphics.Matrix;

public interface ImageInfo {
    TagBundle getTagBundle();

    int getFormat();

    long getTimestamp();

    int getRotationDegrees();

    Matrix getSensorToBufferTransform();
}
