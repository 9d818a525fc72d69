package unnamed;

import java.util.List;

/** The device quirks that apply on this device (CameraX Quirks): find gives the one of a type. */
public final class ServiceInstance {
    public final List quirks;

    public ServiceInstance(List quirks) {
        this.quirks = quirks;
    }

    public Object find(Class type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
