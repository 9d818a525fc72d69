/* Stops the QR alarm when the order stream stops: the queued alarms are dropped and the player released. */
package unnamed;

public final class PlaybackStopTask implements Runnable {
    public final byte kind;

    public PlaybackStopTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        AlarmPlayer.pendingQueue.clear();
        android.media.MediaPlayer player = AlarmPlayer.player;
        if (player != null) {
            AlarmPlayer.INSTANCE.releasePlayer(player);
        }
    }
}
