/*
 * A camera surface combination: the outputs that are configured together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRequest2 {
    public final List outputs = new ArrayList();

    public void addOutput(DeviceFeatureSet output) {
        outputs.add(output);
    }
}
