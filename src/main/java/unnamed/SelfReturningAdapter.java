/*
 * ConfigSource that always reports enabled and not removed and returns itself as its settings;
 * toString keeps the LinkedNodeHead behaviour.
 */
package unnamed;

public final class SelfReturningAdapter extends LinkedNodeHead implements ConfigSource {

  @Override  // ConfigSource
  public final boolean isEnabled() {
    return true;
  }

  @Override  // ConfigSource
  public final SelfReturningAdapter getSettings() {
    return this;
  }

  @Override  // LinkedNodeHead
  public final boolean isRemoved() {
    return false;
  }

  @Override  // LinkedNodeHead
  public final String toString() {
    return super.toString();
  }
}
