package unnamed;

/** The failure of one reversible step; RollbackRunner reverts the earlier steps and rethrows it. */
public class StepException extends Exception {
    public StepException(String message, Throwable cause) {
        super(message, cause);
    }
}
