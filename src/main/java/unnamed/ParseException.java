/*
 * Thrown when message bytes cannot be parsed.
 */
package unnamed;

import java.io.IOException;

public class ParseException extends IOException {
    public ParseException(String message) {
        super(message);
    }
}
