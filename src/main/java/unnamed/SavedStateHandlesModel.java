/*
 * The view model that keeps an owner's saved-state handles (androidx SavedStateHandlesVM).
 */
package unnamed;

import java.util.LinkedHashMap;

public final class SavedStateHandlesModel {
    public final LinkedHashMap handles = new LinkedHashMap();
}
