/*
 * Chooses a camera by lens facing (CameraX CameraSelector): DEFAULT_LENS is the back camera,
 * ALTERNATE_LENS the front one. filter keeps the cameras with that facing and throws
 * IllegalArgumentException when there is none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LensSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    public static final LensSelector DEFAULT_LENS = new LensSelector(LENS_FACING_BACK);
    public static final LensSelector ALTERNATE_LENS = new LensSelector(LENS_FACING_FRONT);

    public final Integer lensFacing;

    public LensSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public Integer getLensFacing() {
        return lensFacing;
    }

    public List filter(List cameras) {
        ArrayList matching = new ArrayList();
        for (Object camera : cameras) {
            if (lensFacing == null || lensFacing == ((CameraStore.Camera) camera).lensFacing) {
                matching.add(camera);
            }
        }
        if (matching.isEmpty()) {
            throw new IllegalArgumentException("No available camera can be found for lens facing " + lensFacing);
        }
        return matching;
    }
}
