/*
 * A video encoder (lib, CameraX EncoderImpl): its clock, time base, executor and error path.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

public class EncoderImpl {
    /** The encoder's uptime clock, in microseconds. */
    public interface TimeProvider {
        long uptimeUs();
    }

    public TimeProvider timeProvider;
    /** Whether buffers are stamped in uptime; otherwise in realtime. */
    public boolean usesUptime;
    public EncoderExecutor encoderExecutor;

    /** Moves an uptime timestamp to the realtime base. */
    public long adjustTimestamp(long uptimeUs) {
        return uptimeUs + (SystemClock.elapsedRealtimeNanos() / 1000L - SystemClock.uptimeMillis() * 1000L);
    }

    public void handleEncodeError(int error, String message, Throwable cause) {
        Log.e("Encoder", message, cause);
    }
}
