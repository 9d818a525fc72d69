/*
 * The values of an ArrayCollection, in slot order, skipping removed slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A live view over the map's arrays: every new iterator reads them again.
 */
public final class ValueView implements Iterable {
    public final ArrayCollection map;

    public ValueView(ArrayCollection map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        // Copies the present values into a new list, so later changes to the map do not show in an
        // iterator already returned.
        ArrayList present = new ArrayList();
        for (int i = 0; i < this.map.size; i++) {
            // A negative presence entry marks a removed slot.
            if (this.map.presenceArray[i] >= 0) {
                present.add(this.map.values[i]);
            }
        }
        return present.iterator();
    }
}
