/*
 * One plane of an image frame: its bytes and its row stride.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ByteBufferSource implements Plane {
    public final ByteBuffer buffer;
    public final int rowStride;

    public ByteBufferSource(ByteBuffer buffer, int rowStride) {
        this.buffer = buffer;
        this.rowStride = rowStride;
    }
}
