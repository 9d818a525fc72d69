/*
 * Callback base with an empty body for every event, so subclasses override only the events they
 * need.
 */
package unnamed;

public abstract class CaptureCallback {
    public void onStarted(int requestId) {}
    public void onProgressed(int requestId, Progress progress) {}
    public void onResult(int requestId, MultiModeHelper mode) {}
    public void onSizeChanged(int width, int height) {}
    public void onFailed(int requestId) {}
}
