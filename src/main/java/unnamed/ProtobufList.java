/*
 * List of a message's repeated field; it can be changed only while isMutable.
 */
package unnamed;

import java.util.AbstractList;

public abstract class ProtobufList extends AbstractList {
    public boolean isMutable;

    public ProtobufList(boolean isMutable) {
        this.isMutable = isMutable;
    }

    public final void ensureIsMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
