/*
 * Immutable sequence of bytes (protobuf ByteString).
 */
package unnamed;

public final class ByteArray {
    public final byte[] bytes;

    public ByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    public byte get(int index) {
        return bytes[index];
    }
}
