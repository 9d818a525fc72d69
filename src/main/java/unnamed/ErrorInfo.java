/*
 * A throwable that carries only a message and records no stack trace.
 */
package unnamed;

public final class ErrorInfo extends Throwable {
    public final byte kind;

    public ErrorInfo(String message, byte kind) {
        super(message);
        this.kind = kind;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
