/*
 * Supplies a value (lib, javax.inject.Provider as dagger uses it).
 */
package unnamed;

public interface ValueProvider {
    Object get();
}
