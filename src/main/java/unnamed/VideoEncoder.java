/*
 * A video encoder of a recording session (CameraX EncoderImpl): this stand-in takes its frames
 * through a surface and encodes nothing.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class VideoEncoder {
    public final Executor executor;
    public final EncoderConfig config;
    public final int profile;
    public final EncoderInputSource input = new SurfaceEncoderInput();

    public VideoEncoder(Executor executor, EncoderConfig config, int profile) throws EncoderInitException {
        if (config == null) {
            throw new EncoderInitException("Encoder config is missing");
        }
        this.executor = executor;
        this.config = config;
        this.profile = profile;
    }
}
