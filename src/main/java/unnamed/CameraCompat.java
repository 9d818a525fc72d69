/*
 * Camera device checks.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraCompat {
    /** Whether the camera's hardware level is LEGACY. */
    public static boolean isLegacyDevice(CameraInfo cameraInfo) {
        // Only a camera info that can read characteristics is checked; any other kind of info
        // counts as not legacy.
        if (!(cameraInfo instanceof CharacteristicsAccess)) {
            return false;
        }
        Object level = ((CharacteristicsAccess) cameraInfo).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // A missing or non-Integer level also gives false, so only an explicit LEGACY value
        // returns true.
        return level instanceof Integer && (Integer) level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }
}
