/*
 * Changeable list base (kotlin AbstractMutableList): remove by index goes to removeAt.
 */
package unnamed;

import java.util.AbstractList;

public abstract class ListBase extends AbstractList {
    public static final ListCursor EMPTY_CURSOR = new ListCursor();

    public ListBase(int kind) {
    }

    public abstract Object removeAt(int index);

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }
}
