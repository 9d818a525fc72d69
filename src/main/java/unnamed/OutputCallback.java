/*
 * One camera frame handed to image analysis (CameraX ImageProxy): the luminance (Y) plane,
 * width * height bytes, row after row. flusher releases the frame back to the camera.
 */
package unnamed;

import java.io.Flushable;

public final class OutputCallback {
    public final byte[] luminance;
    public final int width;
    public final int height;
    public volatile boolean closed;
    public final Flushable flusher = () -> closed = true;

    public OutputCallback(byte[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }
}
