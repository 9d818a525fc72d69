/*
 * Size helper of the wire format.
 */
package unnamed;

public final class ex0 {
    /** The size of a length-delimited field: its tag size, the length's varint and the bytes. */
    public static int b(int length, int byteCount, int tagSize) {
        return tagSize + ProtoOutput.computeUInt32SizeNoTag(length) + byteCount;
    }
}
