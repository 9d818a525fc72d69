/*
 * Holds the Throwable of a failed outcome, rejecting null through getClass before storing it.
 */
package unnamed;

public final class FailedResult {
    public final Throwable exception;

    static {
        new FailedResult(new ErrorInfo("Failure occurred while trying to finish a future.", (byte) 0));
    }

    public FailedResult(Throwable th) {
        // Reading the flag makes CompleterBase initialize first
        boolean enabled = CompleterBase.CAUSES_ENABLED;
        th.getClass();
        this.exception = th;
    }
}
