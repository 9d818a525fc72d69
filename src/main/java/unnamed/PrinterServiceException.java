/*
 * A missing printer service connection when the built-in printer is unbound.
 */
package unnamed;

public final class PrinterServiceException extends RuntimeException {
    public PrinterServiceException(String message) {
        super(message);
    }
}
