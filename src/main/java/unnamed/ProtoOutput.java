/*
 * Writes the tag-based wire format (tag = field << 3 | wire type, varint lengths) to a byte
 * buffer; writer is the MultiRoleWrapper that message schemas write through.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Encodes fields into out in wire order. Each field is a varint tag followed by either a varint
 * value or a length prefix and raw bytes. computeUInt32SizeNoTag predicts how many bytes
 * writeUInt32NoTag emits.
 */
public final class ProtoOutput {
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public MultiRoleWrapper writer;

    public static int computeUInt32SizeNoTag(int value) {
        // Each mask checks for set bits above 7, 14, 21 or 28 bits, so negative values take 5
        // bytes.
        if ((value & -128) == 0) {
            return 1;
        }
        if ((value & -16384) == 0) {
            return 2;
        }
        if ((value & -2097152) == 0) {
            return 3;
        }
        return (value & -268435456) == 0 ? 4 : 5;
    }

    public final void writeUInt32NoTag(int value) {
        // Emits seven bits per byte, setting the high bit while more follow, so 300 becomes 0xAC
        // 0x02.
        while ((value & -128) != 0) {
            this.out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        this.out.write(value);
    }

    public final void writeTag(int fieldNumber, int wireType) {
        writeUInt32NoTag(fieldNumber << 3 | wireType);
    }

    public final void writeUInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeUInt32NoTag(value);
    }

    public final void writeBytes(int fieldNumber, ImmutableBytes value) {
        writeTag(fieldNumber, 2);
        // Wire type 2 needs the byte count ahead of the payload.
        writeUInt32NoTag(value.size());
        this.out.write(value.bytes, 0, value.size());
    }
}
