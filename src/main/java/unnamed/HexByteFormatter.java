/* Formats one byte as two lowercase hex digits (for SHA-256 hex strings). */
package unnamed;

import java.util.Locale;

public final class HexByteFormatter implements CallbackFunction {
    public final byte kind;

    public HexByteFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        return String.format(Locale.ROOT, "%02x", ((Byte) obj).byteValue() & 0xff);
    }
}
