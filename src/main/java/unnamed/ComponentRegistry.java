/*
 * Looks up components by class (lib, Firebase/ML Kit ComponentContainer).
 */
package unnamed;

import java.util.Set;

public interface ComponentRegistry {
    Object get(Class type);

    Object find(Class type);

    Set findAll(Class type);
}
