/*
 * Checks that the camera wrapper, output config parser and camera state handler are non-null, then
 * creates a fresh Object in state; none of the arguments are kept.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class SessionHolder {
    public final Object state;

    public SessionHolder(CameraWrapper cameraWrapper, OutputConfigParser outputConfigParser,
            CameraStateHandler cameraStateHandler) {
        cameraWrapper.getClass();
        outputConfigParser.getClass();
        cameraStateHandler.getClass();
        state = new Object();
        new LinkedHashSet<>();
    }
}
