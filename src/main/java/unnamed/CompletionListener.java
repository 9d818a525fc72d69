/*
 * Told when work on a frame completes.
 */
package unnamed;

public interface CompletionListener {
    void onComplete(FrameBase frame) throws Exception;
}
