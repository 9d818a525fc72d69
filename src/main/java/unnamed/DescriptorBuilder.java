/*
 * Builds an EncoderConfig field by field (lib, CameraX VideoEncoderConfig.Builder).
 */
package unnamed;

public final class DescriptorBuilder {
    public String mimeType;
    public int bitrate;
    public int frameRate;
    public int width;
    public int height;
    /**
     * Starts at DataSpaceSpec.DEFAULT; every other field starts at zero or null until set.
     */
    public DataSpaceSpec dataSpace = DataSpaceSpec.DEFAULT;
    public int colorRange;
    public int hdrFormat;
    public int gopSize;
    public DataSpaceSpec fallbackDataSpace;

    /**
     * Passes every field, set or not, to EncoderConfig, which also derives its resolution from
     * width and height.
     */
    public EncoderConfig build() {
        return new EncoderConfig(mimeType, bitrate, frameRate, width, height, dataSpace, colorRange, hdrFormat, gopSize, fallbackDataSpace);
    }
}
