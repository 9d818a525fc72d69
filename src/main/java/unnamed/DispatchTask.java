/*
 * A Runnable that reports one request to a capture callback. Kind 0 calls onFailed with the
 * request id; any other kind calls onStarted.
 */
package unnamed;

public final class DispatchTask implements Runnable {
  public final byte kind;
  public final CaptureCallback target;
  public final Request request;

  public DispatchTask(CaptureCallback target, Codec session, Request request, byte kind) {
    this.kind = kind;
    this.target = target;
    this.request = request;
  }

  @Override
  public final void run() {
    if (kind == 0) {
      target.onFailed(Codec.getRequestId(request));
    } else {
      target.onStarted(Codec.getRequestId(request));
    }
  }
}
