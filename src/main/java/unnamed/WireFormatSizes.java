/*
 * Size helper of the wire format.
 */
package unnamed;

public final class WireFormatSizes {
    /** The size of a length-delimited field: its tag size, the length's varint and the bytes. */
    public static int lengthDelimitedSize(int length, int byteCount, int tagSize) {
        return tagSize + ProtoOutput.computeUInt32SizeNoTag(length) + byteCount;
    }
}
