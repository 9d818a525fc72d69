/*
 * One input buffer of a video encoder (lib, CameraX EncoderImpl.InputBuffer).
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plain holder for one codec input slot: every field is public and only terminated is set at
 * construction, so the other fields stay null, zero or false until a caller fills them.
 */
public class EncoderInputBuffer {
    public EncoderImpl owner;
    public MediaCodec codec;
    public int bufferIndex;
    public ByteBuffer byteBuffer;
    public long presentationTimeUs;
    public boolean endOfStream;
    /**
     * Final and created with the object, so every buffer starts with the flag false and keeps one
     * flag object whose reads and writes are atomic across threads.
     */
    public final AtomicBoolean terminated = new AtomicBoolean();
    public Listeners terminationCompleter;
    public CaptureOptions terminationFuture;
}
