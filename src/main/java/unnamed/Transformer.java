/*
 * Maps any object to CaptureOptions through its one method.
 */
package unnamed;

public interface Transformer {
    CaptureOptions apply(Object obj);
}
