/*
 * The key of a QR order request's alert: "qr-request:<publicId>" for a public id of at most 100
 * characters, else "qr-request:<storeId>:<requestId>" when both are positive, else null.
 */
package unnamed;

public final class QrAlertKeys {
    private QrAlertKeys() {
    }

    public static String build(long storeId, long requestId, String publicId) {
        if (!StringUtils.isBlank(publicId) && publicId.length() <= 100) {
            return "qr-request:".concat(publicId);
        }
        if (storeId > 0L && requestId > 0L) {
            return "qr-request:" + storeId + ":" + requestId;
        }
        return null;
    }
}
