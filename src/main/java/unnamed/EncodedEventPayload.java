/*
 * An event payload together with the encoding it was written in.
 */
package unnamed;

public final class EncodedEventPayload {
    public final String encoding;
    public final byte[] bytes;

    public EncodedEventPayload(String encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
