/*
 * Subscriber that builds its own ObserverRegistry from a lifecycle owner and registers itself
 * there during construction. It ignores enabled changes.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class CallbackSubscriber extends ObserverBase {
    public final ObserverRegistry registry;

    @Override
    public final void onEnabledChanged(boolean z) {
    }

    public CallbackSubscriber(LifecycleProvider lifecycleOwner) {
        ObserverRegistry observerRegistry = new ObserverRegistry(new RegistryHandler(lifecycleOwner, (byte) 13));
        // attach runs only when the set add succeeds, so the subscriber is attached once.
        if (((LinkedHashSet) observerRegistry.observers).add(this)) {
            ((Dispatcher) observerRegistry.dispatcher).attach(observerRegistry, this, -1);
        }
        this.registry = observerRegistry;
    }
}
