/*
 * Describes one camera's identity, supported sizes, capabilities and live state, along with
 * listener and callback registration. Implementations answer the queries. The two default methods
 * store a context in a static holder and return the instance itself.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Range;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public interface CameraCapability {

    String getCameraId();

    List getSupportedSizes();

    List getSupportedSizesFor(int format);

    int getBufferSize(int format);

    void setListener(Executor executor, CaptureCallback listener);

    void addCallback(CaptureCallback callback);

    ZoomState getZoomState();

    androidx.lifecycle.LiveData getTorchLiveData();

    boolean isFocusSupported();

    boolean isFlashAvailable();
    boolean isTorchSupported();
    boolean isMonochrome();

    androidx.lifecycle.LiveData getStateLiveData();

    // Stores the context in a shared static holder.
    default void attachContext(CameraContext context) {
        // getClass rejects a null context with NullPointerException. The holder is static, so the
        // latest call from any implementation replaces the stored context.
        context.getClass();
        CameraContextHolder.context = context;
    }

    default CameraCapability self() {
        return this;
    }

    String getManufacturer();
    int getSensorOrientation();
    Set getCapabilities();
    Set getCameraIds();
    Set getPhysicalIds();
    List getSizesForRange(Range range);
    CameraSettings getCameraSettings();
    Rect getSensorRect();
    androidx.lifecycle.LiveData getStatus();
    CameraMetadata getCameraMetadata();
    Object getRawCharacteristics();
    int getLensFacingValue();
}
