/* Creates a camera graph for a session configuration (camera2 pipe integration). */
package unnamed;

import java.util.Map;

public interface GraphFactory {
    Object create(int operatingMode, ConnectedScreenResources config, boolean isExtension, SessionOptions options,
            Object sessionTemplate, Map defaultParameters, Map requiredParameters);
}
