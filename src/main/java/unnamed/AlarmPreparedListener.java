/* Starts the QR alarm once its player is prepared. */
package unnamed;

import android.media.MediaPlayer;

public final class AlarmPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
