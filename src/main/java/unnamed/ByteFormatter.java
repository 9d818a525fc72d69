/* Kind 8: renders one byte as two lower-case hex digits, for sha256Hex. */
package unnamed;

public final class ByteFormatter implements CallbackFunction {
    public final byte kind;

    public ByteFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", ((Byte) value).byteValue() & 0xff);
    }
}
