/*
 * A checked exception that carries a one-byte code. Callers either pass the code directly or get
 * 13 when wrapping a cause.
 */
package unnamed;

public final class InvalidMessageException extends Exception {

    public final byte code;

    public InvalidMessageException(int code, String message) {
        super(message);
        Checks.checkNotEmpty(message, "Provided message must not be empty.");
        // Only the low eight bits are kept, so a code of 300 is stored as 44.
        this.code = (byte) code;
    }

    public InvalidMessageException(String message, Exception cause) {
        super(message, cause);
        Checks.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = 13;
    }
}
