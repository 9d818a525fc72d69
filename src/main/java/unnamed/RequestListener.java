/*
 * Told when a capture request completes.
 */
package unnamed;

public interface RequestListener {
    void onComplete(CaptureMetadata metadata, long frameNumber, FrameInfo frameInfo);
}
