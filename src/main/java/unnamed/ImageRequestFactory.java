/*
 * Builds two codecs at class load, and a pair of capture requests. Each request pairs a PRIV
 * output sized by the first argument with a still output sized by the second: JPEG in the first
 * request, JPEG_R in the second, both at the default quality.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ImageRequestFactory {
    public static final ImageCodec primaryCodec;
    public static final ImageCodec secondaryCodec;

    static {
        primaryCodec = new ImageCodec(new ComponentFactory((byte) 3));
        secondaryCodec = new ImageCodec(new ComponentFactory((byte) 4));
    }

    public static ArrayList buildCaptureRequests(ImageSpec width, ImageSpec height) {
        ArrayList captureRequests = new ArrayList();
        CaptureRequest2 captureRequest = new CaptureRequest2();
        QualityLevel quality = QualityDefaults.DEFAULT;
        QualityLevel quality1 = QualityDefaults.DEFAULT;
        captureRequest.addOutput(DeviceFeatureSet.create(SurfaceFormat.PRIV, width, quality1));
        captureRequest.addOutput(DeviceFeatureSet.create(SurfaceFormat.JPEG, height, quality1));
        captureRequests.add(captureRequest);
        CaptureRequest2 captureRequest2 = new CaptureRequest2();
        // The second request repeats the same PRIV output, so the still format is the only
        // difference between the two entries.
        captureRequest2.addOutput(DeviceFeatureSet.create(SurfaceFormat.PRIV, width, quality1));
        captureRequest2.addOutput(DeviceFeatureSet.create(SurfaceFormat.JPEG_R, height, quality1));
        captureRequests.add(captureRequest2);
        return captureRequests;
    }
}
