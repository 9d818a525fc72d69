/*
 * A reusable cancellable continuation held by a dispatched continuation; release frees it.
 */
package unnamed;

public interface ReleasableState {
    void release();
}
