package unnamed;

/** A camera capture result reported to the capture callbacks (CameraCaptureResult). */
public interface Progress {
    /** The key its pending result is kept under until it is flushed. */
    Object blockType();
}
