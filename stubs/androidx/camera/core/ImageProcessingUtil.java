/*
 * Stand-in for androidx.camera.core.ImageProcessingUtil (CameraX image conversion helpers); not
 * the real library code. CloseTask only reads its static field a, which loads the class.
 */
package androidx.camera.core;

public final class ImageProcessingUtil {
    public static int a;
}
