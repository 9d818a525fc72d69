package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The device quirks that apply on this device (CameraX Quirks): find gives the one of a type, getAll all of them. */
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

    /** Every quirk of a type, in order. */
    public ArrayList getAll(Class type) {
        ArrayList result = new ArrayList();
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                result.add(quirk);
            }
        }
        return result;
    }
}
