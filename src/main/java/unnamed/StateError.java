/*
 * An error attached to a camera state: its code and an optional cause.
 */
package unnamed;

/**
 * Two errors are equal when their codes match and their causes compare equal through
 * Objects2.areEqual.
 */
public final class StateError {
    public final int code;
    public final Throwable cause;

    public StateError(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StateError)) {
            return false;
        }
        StateError error = (StateError) other;
        return code == error.code && Objects2.areEqual(cause, error.cause);
    }

    @Override
    public int hashCode() {
        // The code is mixed with 1000003 and then XORed with the cause's hash, a null cause adding
        // 0; for code 2 this is 1000001 * 1000003, wrapping on int overflow.
        return (code ^ 1000003) * 1000003 ^ (cause == null ? 0 : cause.hashCode());
    }

    @Override
    public String toString() {
        return "StateError{code=" + code + ", cause=" + cause + "}";
    }
}
