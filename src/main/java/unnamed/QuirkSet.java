/*
 * The device quirks that apply (CameraX Quirks): getAll gives those of a type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class QuirkSet {
    public final List quirks;

    public QuirkSet(List quirks) {
        this.quirks = new ArrayList(quirks);
    }

    public final ArrayList getAll(Class type) {
        ArrayList result = new ArrayList();
        for (Object quirk : this.quirks) {
            if (type.isInstance(quirk)) {
                result.add(quirk);
            }
        }
        return result;
    }
}
