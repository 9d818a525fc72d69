/*
 * A store, a factory and the creation extras that view models are got with (androidx
 * ViewModelProvider).
 */
package unnamed;

public final class ModelProvider {
    public final ModelStore store;
    public final Object factory;
    public final MapBase extras;

    public ModelProvider(ModelStore store, Object factory, MapBase extras) {
        this.store = store;
        this.factory = factory;
        this.extras = extras;
    }
}
