/*
 * A cancellable job (lib, kotlinx.coroutines Job).
 */
package unnamed;

public interface JobHandle {
    void cancel();
}
