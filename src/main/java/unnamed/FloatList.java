/*
 * A repeated float field.
 */
package unnamed;

import java.util.List;

public interface FloatList extends List {
    void addFloat(float value);
}
