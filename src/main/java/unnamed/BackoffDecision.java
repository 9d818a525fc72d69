/*
 * Holds one retry verdict: whether to retry, how long to wait first, and whether to finish without
 * failure. Three shared constants cover no retry, retry after 500 ms, and silent completion.
 */
package unnamed;

/** Represents a backoff decision. */
public final class BackoffDecision {

  // Do not retry, finish failed.
  public static final BackoffDecision noRetry = new BackoffDecision(false, 0, false);
  // Backoff for 0.5 seconds and retry.
  public static final BackoffDecision retryAfterHalfSecond = new BackoffDecision(true, 500, false);
  // Complete without failing and without retrying.
  public static final BackoffDecision completeSilently;

  public final boolean shouldRetry;
  public final long delayMillis;
  public final boolean completeWithoutFailure;

  static {
    new BackoffDecision(true, 100, false);
    completeSilently = new BackoffDecision(false, 0, true);
  }

  /** When completeWithoutFailure is set, shouldRetry must be false (ErrorReporter.report otherwise). */
  public BackoffDecision(boolean shouldRetry, long delay, boolean completeWithoutFailure) {
    this.shouldRetry = shouldRetry;
    this.delayMillis = delay;
    if (completeWithoutFailure) {
      if (shouldRetry) ErrorReporter.report("shouldRetry must be false when completeWithoutFailure is set to true");
    }
    this.completeWithoutFailure = completeWithoutFailure;
  }
}
