package unnamed;

/**
 * The bridge error sent back to the page as {code, message, details, recoverable}. The int form
 * takes the Kotlin default mask of the decompiled callers: bit 8 set means recoverable was left at
 * its default, true; callers that clear it pass false.
 */
public class OfflineException extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;
    public final boolean recoverable;

    public OfflineException(String code, String message, Object details, boolean recoverable) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
        this.recoverable = recoverable;
    }

    public OfflineException(String code, String message, Object details, int mask) {
        this(code, message, details, (mask & 8) != 0);
    }
}
