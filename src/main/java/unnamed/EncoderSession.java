/*
 * A video encoder's codec session (lib, CameraX EncoderImpl): state, codec and the steps that end
 * a stop.
 */
package unnamed;

import android.media.MediaCodec;

import java.util.concurrent.Executor;

public class EncoderSession {
    /** The encoder's clock. */
    public interface Clock {
        long now();
    }

    public String tag;
    public int state;
    public Object input;
    public boolean released;
    public boolean useStop;
    public boolean flushed;
    public MediaCodec mediaCodec;
    public Clock clock;
    public Executor executor;

    public void setEncoderState(int state) {
        this.state = state;
    }

    public void releaseCodec() {
        mediaCodec.release();
    }

    public void finishEncoding() {
        setEncoderState(1);
    }
}
