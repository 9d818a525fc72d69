/*
 * Wraps a screen flash so that a pending clear is completed at most once, under a lock; clear
 * delegates to that completion.
 */
package unnamed;

public final class ScreenFlashWrapper implements ScreenFlash {
  public final ScreenFlash screenFlash;
  public final Object lock;
  public boolean clearPending;

  public ScreenFlashWrapper(ScreenFlash screenFlash) {
    this.screenFlash = screenFlash;
    this.lock = new Object();
  }

  public final void completePendingClear() {
    synchronized (this.lock) {
      if (this.clearPending) {
        ScreenFlash screenFlash = this.screenFlash;
        if (screenFlash != null) {
          screenFlash.clear();
        } else {
          Logger2.error(
              "ScreenFlashWrapper",
              "completePendingScreenFlashClear: screenFlash is null!");
        }
      } else {
        Logger2.warn(
            "ScreenFlashWrapper",
            "completePendingScreenFlashClear: none pending!");
      }
      // Reset in every branch, so a second call finds nothing pending and only logs a warning.
      this.clearPending = false;
    }
  }

  /**
   * Blocks the caller until any thread currently inside a block synchronized on the lock has left
   * it.
   */
  public final void awaitLock() {
    Object object = this.lock;
    synchronized (object) {
      // Only acquires and releases the lock.
    }
  }

  @Override
  public final void clear() {
    completePendingClear();
  }
}
