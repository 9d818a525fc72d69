/*
 * Hands events to what is attached to it; the kind picks the role it plays for its owner.
 * attach records an observer of a registry with its priority (-1 for the default order).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Dispatcher {
    public final byte kind;
    public final List attached = new ArrayList();

    public Dispatcher(byte kind) {
        this.kind = kind;
    }

    public void attach(ObserverRegistry registry, Object observer, int priority) {
        attached.add(observer);
    }
}
