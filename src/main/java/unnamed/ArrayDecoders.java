/*
 * Decodes the wire format from a byte array into the ScanState registers: f reads a varint into
 * index, a reads length-delimited bytes into value, e keeps a field as an unknown field, l skips
 * a field. Each returns the position after what it read.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayDecoders {
    /**
     * Takes 7 bits from each byte, lowest group first, and stops at the first byte whose high bit
     * is clear, which is a non-negative signed byte. Bits from shift 35 onward are dropped. For
     * example, bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 300, stored in registers.index, and the
     * returned position is two bytes further on.
     */
    public static int decodeVarint32(byte[] data, int position, ScanState registers) {
        int result = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[position++];
            if (shift < 32) {
                result |= (b & 0x7f) << shift;
            }
            if (b >= 0) {
                registers.index = result;
                return position;
            }
        }
    }

    public static int decodeBytes(byte[] data, int position, ScanState registers) throws ParseException {
        position = decodeVarint32(data, position, registers);
        int length = registers.index;
        // The length must fit in the bytes left after the prefix. A negative length, which arises
        // when the top varint bits are set, is rejected too.
        if (length < 0 || length > data.length - position) {
            throw new ParseException("While parsing a protocol message, the input ended unexpectedly.");
        }
        // The payload is copied, so the resulting ImmutableBytes does not share storage with data.
        registers.value = new ImmutableBytes(Arrays.copyOfRange(data, position, position + length));
        return position + length;
    }

    public static int decodeUnknownField(int tag, byte[] data, int position, int limit, UnknownFieldSetLite unknownFields, ScanState registers) throws ParseException {
        // A length-delimited field is kept as its payload alone, without the length prefix. Any
        // other wire type is kept as the raw bytes from position up to where skipField stopped.
        if ((tag & 7) == 2) {
            position = decodeBytes(data, position, registers);
            unknownFields.c(tag, registers.value);
            return position;
        }
        int end = skipField(tag, data, position, limit, registers);
        unknownFields.c(tag, new ImmutableBytes(Arrays.copyOfRange(data, position, end)));
        return end;
    }

    public static int skipField(int tag, byte[] data, int position, int limit, ScanState registers) throws ParseException {
        // Selects on the wire type in the low three bits. Type 0 reads up to the varint's final
        // byte, types 1 and 5 jump 8 or 4 bytes, and type 2 jumps past its length prefix and
        // payload. Type 3 scans nested fields until the matching end-group tag, and types 4, 6 and
        // 7 throw.
        switch (tag & 7) {
            case 0:
                while (data[position++] < 0) {
                }
                return position;
            case 1:
                return position + 8;
            case 2:
                position = decodeVarint32(data, position, registers);
                return position + registers.index;
            case 3:
                // The end tag keeps the field number and swaps the wire type to 4, so start-group
                // tag 0x0B (field 1) expects end tag 0x0C.
                int endTag = (tag & ~7) | 4;
                while (position < limit) {
                    position = decodeVarint32(data, position, registers);
                    if (registers.index == endTag) {
                        return position;
                    }
                    position = skipField(registers.index, data, position, limit, registers);
                }
                throw new ParseException("Failed to parse the message.");
            case 5:
                return position + 4;
            default:
                throw new ParseException("Protocol message tag had invalid wire type.");
        }
    }
}
