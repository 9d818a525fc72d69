/*
 * Tells an ErrorSink its work is complete (lib, CameraX EncoderCallback.onEncodeStop); kind 0.
 */
package unnamed;

public final class CompletionTask implements Runnable {
    public final ErrorSink sink;
    public final byte kind;

    public CompletionTask(ErrorSink sink, byte kind) {
        this.sink = sink;
        this.kind = kind;
    }

    @Override
    public void run() {
        sink.onStop();
    }
}
