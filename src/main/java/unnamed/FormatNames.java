/*
 * Names of the image formats, for logs.
 */
package unnamed;

public final class FormatNames {
    public static String formatName(int format) {
        switch (format) {
            case 0:
                return "UNKNOWN";
            case 0x20:
                return "RAW_SENSOR";
            case 0x22:
                return "PRIVATE";
            case 0x23:
                return "YUV_420_888";
            case 0x100:
                return "JPEG";
            case 0x1005:
                return "JPEG_R";
            // Codes not listed above keep their value, shown in hex; for example, 17 gives
            // "UNKNOWN(11)".
            default:
                return "UNKNOWN(" + Integer.toHexString(format) + ')';
        }
    }
}
