/* A failing QR alarm player is released, which moves on to the next queued alarm. */
package unnamed;

import android.media.MediaPlayer;

public final class AlarmErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AlarmPlayer.INSTANCE.releasePlayer(mediaPlayer);
        return true;
    }
}
