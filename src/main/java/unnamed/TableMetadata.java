/* The root table of the emoji metadata in a font (a flatbuffers table): its buffer and positions. */
package unnamed;

import java.nio.ByteBuffer;

public final class TableMetadata {
    public ByteBuffer buffer;
    public int tablePosition;
    public int vtableStart;
    public int vtableSize;
}
