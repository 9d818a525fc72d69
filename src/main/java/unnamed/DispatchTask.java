/*
 * A Runnable that reports one event to a capture callback. Kind 0 calls onFailed with the
 * request id and kind 1 onStarted; the tasks built from a callback and a value report a size
 * change (kind 2) or a failure (kind 3) of that value. Kind 6 persists an event record and
 * schedules its upload; primary and secondary carry a log event's details.
 */
package unnamed;

public final class DispatchTask implements Runnable {
  public final byte kind;
  public final Object target;
  public final Request request;
  public final int value;
  public final Object event;
  public final Object record;
  public Object primary;
  public Object secondary;

  public DispatchTask(CaptureCallback target, Codec session, Request request, byte kind) {
    this.kind = kind;
    this.target = target;
    this.request = request;
    this.value = 0;
    this.event = null;
    this.record = null;
  }

  public DispatchTask(Object target, int value) {
    this.kind = 2;
    this.target = target;
    this.request = null;
    this.value = value;
    this.event = null;
    this.record = null;
  }

  public DispatchTask(Object target, byte kind) {
    this.kind = 3;
    this.target = target;
    this.request = null;
    this.value = kind;
    this.event = null;
    this.record = null;
  }

  public DispatchTask(Object target, Object event, Object record, byte kind) {
    this.kind = kind;
    this.target = target;
    this.request = null;
    this.value = 0;
    this.event = event;
    this.record = record;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        ((CaptureCallback) target).onFailed(Codec.requestId(request));
        return;
      case 1:
        ((CaptureCallback) target).onStarted(Codec.requestId(request));
        return;
      case 2:
        ((CaptureCallback) target).onSizeChanged(value, value);
        return;
      case 3:
        ((CaptureCallback) target).onFailed(value);
        return;
      default:
        ((EventScheduler) target).persistAndSchedule((EventTarget) event, (TransportEvent) record);
    }
  }
}
