/*
 * A resource a StreamGraph closes when it closes.
 */
package unnamed;

public interface ManagedResource {
    void close();
}
