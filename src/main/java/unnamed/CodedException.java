/*
 * A failure that carries a numeric code; code 3 asks for the session to be restarted.
 */
package unnamed;

public class CodedException extends RuntimeException {
    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }
}
