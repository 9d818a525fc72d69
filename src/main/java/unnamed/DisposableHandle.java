/*
 * A registration that can be disposed of.
 */
package unnamed;

public interface DisposableHandle {
    void dispose();
}
