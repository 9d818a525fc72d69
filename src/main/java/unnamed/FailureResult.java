package unnamed;

/** A failed result held as a plain value (Kotlin's Result.Failure): the error it failed with. */
public final class FailureResult implements java.io.Serializable {
    public final Throwable error;

    public FailureResult(Throwable error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "Failure(" + error + ")";
    }
}
