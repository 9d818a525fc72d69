/*
 * Something that keeps view models (androidx ViewModelStoreOwner).
 */
package unnamed;

public interface ModelStoreOwner {
    ModelStore getModelStore();
}
