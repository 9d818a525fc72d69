/*
 * What readPosCloud may read from the POS server (https://pos.example) on the page's behalf.
 * The product does not name its read allowlist in the code, so this is the plainest policy its
 * names and callers imply: GET reads of the same API resources the offline queue may write
 * (OfflinePosStore.OFFLINE_ROUTES). ALLOWED_PATHS are its single resources, PRIMARY_PATH_PATTERN
 * the POS resources (capability posCloudRead) and SECONDARY_PATH_PATTERN the bookkeeping ones
 * (posCloudFinanceRead); a "." or ".." segment is never part of either. Anything else is refused
 * with rejected(), which the page treats as "read it locally instead".
 */
package unnamed;

import java.util.Set;

public final class CloudReadPolicy {
    public static final Set<String> ALLOWED_PATHS = SetFactory.setOf("/api/cashier-profile", "/api/receipt-profile");
    public static final IdPattern PRIMARY_PATH_PATTERN = new IdPattern(
            "^/api/(?:pos|orders|kitchen|deliveries|resources|members|register-shifts|seasonal-prices|promotions)(?:/(?!\\.\\.?(?:/|$))[A-Za-z0-9._~-]+)*$");
    public static final IdPattern SECONDARY_PATH_PATTERN = new IdPattern("^/api/bookkeeping(?:/(?!\\.\\.?(?:/|$))[A-Za-z0-9._~-]+)*$");
    /** A language tag such as "id" or "en-US". */
    public static final IdPattern LANGUAGE_PATTERN = new IdPattern("^[A-Za-z]{2,3}(?:-[A-Za-z0-9]{2,8}){0,3}$");
    /** A strong or weak entity tag. */
    public static final IdPattern ETAG_PATTERN = new IdPattern("^(?:W/)?\"[\\x21\\x23-\\x7E]{0,256}\"$");

    private CloudReadPolicy() {
    }

    /** The page's session cookies for the POS origin, or null when it has none. */
    public static String sessionCookie(String cookieHeader) {
        if (cookieHeader == null) return null;
        String cookie = cookieHeader.trim();
        return cookie.indexOf('=') > 0 && cookie.indexOf('\r') < 0 && cookie.indexOf('\n') < 0 ? cookie : null;
    }

    public static OfflineException rejected() {
        return new OfflineException("POS_CLOUD_READ_UNAVAILABLE", "This POS read is not available from the cloud.", null, 12);
    }
}
