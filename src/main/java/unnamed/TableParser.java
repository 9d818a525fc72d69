/*
 * Locates metadata embedded in a memory-mapped font file by walking the OpenType table directory
 * to the meta table and then through its data maps. It works on a duplicate, so the caller's
 * buffer position and byte order stay unchanged. If either the meta table or a matching entry is
 * missing, it throws IOException.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public abstract class TableParser {

  public static TableMetadata readMetadata(MappedByteBuffer byteBuffer) throws IOException {
    ByteBuffer buffer = byteBuffer.duplicate();
    buffer.order(ByteOrder.BIG_ENDIAN);
    // Skips the 4-byte version; after the table count, the 6 bytes of search fields are skipped.
    buffer.position(buffer.position() + 4);
    int numTables = buffer.getShort() & 0xFFFF;
    // More than 100 tables is treated as malformed input.
    if (numTables > 100) {
      throw new IOException("Cannot read metadata.");
    }
    buffer.position(buffer.position() + 6);
    long metadata = -1L;
    for (int i = 0; i < numTables; i++) {
      int tag = buffer.getInt();
      // Each 16-byte record holds a tag, checksum, offset and length; only the tag and the offset
      // are kept.
      buffer.position(buffer.position() + 4);
      long offset = buffer.getInt() & 0xFFFFFFFFL;
      buffer.position(buffer.position() + 4);
      // "meta" table tag
      if (1835365473 == tag) {
        metadata = offset;
        break;
      }
    }
    if (metadata != -1L) {
      // Moves to the absolute offset of the meta table.
      buffer.position(buffer.position() + ((int) (metadata - buffer.position())));
      // Skips the 12 header bytes that come before the data-map count.
      buffer.position(buffer.position() + 12);
      long numEntries = buffer.getInt() & 0xFFFFFFFFL;
      for (int i = 0; i < numEntries; i++) {
        int tag = buffer.getInt();
        long offset = buffer.getInt() & 0xFFFFFFFFL;
        buffer.getInt();
        // "Emji" or "emji" entry tag
        if (1164798569 == tag || 1701669481 == tag) {
          // Entry offsets are relative to the start of the meta table.
          buffer.position((int) (offset + metadata));
          TableMetadata stringBuffer = new TableMetadata();
          // The payload is read little-endian, unlike the big-endian font tables.
          buffer.order(ByteOrder.LITTLE_ENDIAN);
          int position = buffer.getInt(buffer.position());
          int val = buffer.position() + position;
          stringBuffer.buffer = buffer;
          stringBuffer.tablePosition = val;
          // The table lies at the root offset from here; the value stored there is subtracted to
          // find the vtable, so a table at 120 holding 8 gives a vtable at 112.
          stringBuffer.vtableStart = val - buffer.getInt(val);
          stringBuffer.vtableSize = buffer.getShort(stringBuffer.vtableStart);
          return stringBuffer;
        }
      }
    }
    throw new IOException("Cannot read metadata.");
  }
}
