/*
 * The cameras the device offers (CameraX's camera repository), read from the platform
 * CameraManager: one entry per camera id with its lens facing.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class CameraStore {
    public final Repository repository;

    public CameraStore(Context context) {
        this.repository = new Repository(context);
    }

    /** One camera of the device. */
    public static final class Camera {
        public final String id;
        public final int lensFacing;

        public Camera(String id, int lensFacing) {
            this.id = id;
            this.lensFacing = lensFacing;
        }
    }

    public static final class Repository {
        public final Context context;

        public Repository(Context context) {
            this.context = context;
        }

        public List getCameras() {
            ArrayList cameras = new ArrayList();
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                return cameras;
            }
            try {
                for (String id : manager.getCameraIdList()) {
                    Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                    // CameraCharacteristics and CameraSelector use the same numbers: 0 front, 1 back.
                    cameras.add(new Camera(id, facing == null ? LensSelector.LENS_FACING_BACK : facing));
                }
            } catch (Exception e) {
                // No camera service: no cameras.
            }
            return cameras;
        }
    }
}
