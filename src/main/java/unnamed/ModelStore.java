/*
 * Keeps the view models of an owner by key (androidx ViewModelStore).
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ModelStore {
    public final LinkedHashMap models = new LinkedHashMap();
}
