/*
 * Makes view models of a class with creation extras (androidx ViewModelProvider.Factory).
 */
package unnamed;

public interface ModelFactory {
    <T> T create(Class<T> modelClass, MapBase extras);
}
