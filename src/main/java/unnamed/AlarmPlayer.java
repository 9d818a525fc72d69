/*
 * Plays queued QR order alarms one at a time through a single shared MediaPlayer. playNext takes
 * the next AlarmKey from pendingQueue only when no player is active. releasePlayer runs on
 * completion or after a setup failure; it clears the shared current and player fields and calls
 * playNext again, so the queue drains in order.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenretix.bridge.R;

public final class AlarmPlayer {
    private static final String TAG = "AcmeQrAlarm";
    private static final long MAX_ALARM_DURATION_MS = 8000L;

    public static final AlarmPlayer INSTANCE = new AlarmPlayer();

    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final TaskQueue pendingQueue = new TaskQueue();

    public static AlarmKey current;
    public static MediaPlayer player;

    /**
     * Ignores any player that is no longer the active one, so a late callback from an old player
     * cannot clear or release the player now playing.
     */
    public final void releasePlayer(final MediaPlayer mediaPlayer) {
        if (player != mediaPlayer) {
            return;
        }
        player = null;
        current = null;
        mediaPlayer.release();
        playNext();
    }

    public final void playNext() {
        // An active player means an alarm is still sounding, so the queued alarm waits until
        // releasePlayer starts it.
        if (player != null) {
            return;
        }

        final AlarmKey alarm =
                pendingQueue.isEmpty()
                        ? null
                        : (AlarmKey) pendingQueue.removeFirst();
        if (alarm == null) {
            return;
        }

        final MediaPlayer mediaPlayer = new MediaPlayer();
        // Set before any setup step so that releasePlayer's identity check matches this player if
        // setup throws.
        current = alarm;
        player = mediaPlayer;

        try {
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
            );

            AssetFileDescriptor assetFileDescriptor =
                    alarm.context.getResources().openRawResourceFd(R.raw.qr_order_alert);

            try {
                mediaPlayer.setDataSource(
                        assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            } catch (Throwable throwable) {
                // Closes the descriptor along with the failure, then rethrows so the outer catch
                // releases the player.
                Closeables.closeFinally(assetFileDescriptor, throwable);
                throw throwable;
            }

            assetFileDescriptor.close();

            mediaPlayer.setVolume(1.0f, 1.0f);

            mediaPlayer.setOnPreparedListener(new AlarmPreparedListener());
            mediaPlayer.setOnCompletionListener(this::releasePlayer);
            mediaPlayer.setOnErrorListener(new AlarmErrorListener());
            mediaPlayer.prepareAsync();

            // Posts a StartupScanTask holding this player to the main-looper handler, to run 8000
            // ms later.
            handler.postDelayed(
                    new StartupScanTask(mediaPlayer, (byte) 20),
                    MAX_ALARM_DURATION_MS);
        } catch (Exception e) {
            Log.w(TAG, "Could not prepare the QR order alarm", e);
            // Releasing here also starts the next queued alarm, so one failed setup does not stall
            // the queue.
            releasePlayer(mediaPlayer);
        }
    }
}
