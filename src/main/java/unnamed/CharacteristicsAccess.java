/*
 * Reads a camera's characteristics.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public interface CharacteristicsAccess {
    Object get(CameraCharacteristics.Key key);
}
