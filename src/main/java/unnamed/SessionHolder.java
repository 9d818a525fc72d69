/*
 * Checks that the camera wrapper, output config parser and camera state handler are non-null, then
 * creates a fresh Object in state; none of the arguments are kept.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class SessionHolder {
    public final Object state;
    /** The service-connection role (StateCallback): its registry, connection and session. */
    public ListenerRegistry registry;
    public ServiceHandle connection;
    public ServiceSession session;

    public SessionHolder(CameraWrapper cameraWrapper, OutputConfigParser outputConfigParser,
            CameraStateHandler cameraStateHandler) {
        cameraWrapper.getClass();
        outputConfigParser.getClass();
        cameraStateHandler.getClass();
        state = new Object();
        new LinkedHashSet<>();
    }
}
