/*
 * Channel state for a closed channel; it carries an optional cause and compares by that cause's
 * value.
 */
package unnamed;

public final class ClosedState extends ChannelState {
  public final Throwable cause;

  public ClosedState(Throwable th) {
    this.cause = th;
  }

  @Override
  public final boolean equals(Object object) {
    return object instanceof ClosedState && Objects2.areEqual(this.cause, ((ClosedState) object).cause);
  }

  @Override
  public final int hashCode() {
    // A null cause hashes to 0, so two states with null causes stay consistent with equals.
    Throwable th = this.cause;
    if (th != null) {
      return th.hashCode();
    }
    return 0;
  }

  @Override
  public final String toString() {
    return "Closed(" + this.cause + ')';
  }
}
