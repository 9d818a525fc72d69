/*
 * The observers of one owner, and the dispatcher they are attached to.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class ObserverRegistry {
    public final LinkedHashSet observers = new LinkedHashSet();
    public final RegistryHandler handler;
    public final Dispatcher dispatcher = new Dispatcher((byte) 0);

    public ObserverRegistry(RegistryHandler handler) {
        this.handler = handler;
    }
}
