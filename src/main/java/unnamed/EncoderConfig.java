/*
 * The settings a video encoder is made with (CameraX VideoEncoderConfig).
 */
package unnamed;

import android.util.Size;

public final class EncoderConfig {
    public final String mimeType;
    /**
     * Built from width and height in the main constructor, so it always matches those two fields.
     */
    public final Size resolution;
    public final int bitrate;
    public final int frameRate;
    public final int width;
    public final int height;
    public final DataSpaceSpec dataSpace;
    public final int colorRange;
    public final int hdrFormat;
    public final int gopSize;
    public final DataSpaceSpec fallbackDataSpace;

    /**
     * Takes width and height from the given Size and uses the default data space, zero color
     * range, HDR format and GOP size, and no fallback data space.
     */
    public EncoderConfig(String mimeType, Size resolution, int bitrate, int frameRate) {
        this(mimeType, bitrate, frameRate, resolution.getWidth(), resolution.getHeight(), DataSpaceSpec.DEFAULT, 0, 0, 0, null);
    }

    public EncoderConfig(String mimeType, int bitrate, int frameRate, int width, int height, DataSpaceSpec dataSpace,
            int colorRange, int hdrFormat, int gopSize, DataSpaceSpec fallbackDataSpace) {
        this.mimeType = mimeType;
        // A new Size is made even when the short constructor was given one, so resolution is
        // always width by height.
        this.resolution = new Size(width, height);
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
        this.dataSpace = dataSpace;
        this.colorRange = colorRange;
        this.hdrFormat = hdrFormat;
        this.gopSize = gopSize;
        this.fallbackDataSpace = fallbackDataSpace;
    }
}
