/*
 * One web message as androidx.webkit hands it over (lib, WebMessageCompat): text, or the bytes of
 * an ArrayBuffer.
 */
package unnamed;

public final class BridgeMessage {
    public final String text;
    public final byte[] bytes;
    public final boolean isArrayBuffer;

    public BridgeMessage(String text) {
        this.text = text;
        this.bytes = null;
        this.isArrayBuffer = false;
    }

    public BridgeMessage(byte[] bytes) {
        this.text = null;
        this.bytes = bytes;
        this.isArrayBuffer = true;
    }
}
