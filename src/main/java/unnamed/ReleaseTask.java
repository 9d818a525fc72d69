/*
 * A step posted after an encoder stopped while a start was pending (lib, CameraX EncoderImpl),
 * stamped with the clock time: kind 1 starts the encoder again (state 2), kind 0 then pauses it
 * (state 3).
 */
package unnamed;

public final class ReleaseTask implements Runnable {
    public final EncoderSession session;
    public final long time;
    public final byte kind;

    public ReleaseTask(EncoderSession session, long time, byte kind) {
        this.session = session;
        this.time = time;
        this.kind = kind;
    }

    @Override
    public void run() {
        session.setEncoderState(kind == 1 ? 2 : 3);
    }
}
