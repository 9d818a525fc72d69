/*
 * Thin static wrappers that build camera2 output and session configurations from their raw
 * arguments and query a picture-in-picture UI state.
 */
package unnamed;

import android.app.PictureInPictureUiState;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.util.Size;

import java.util.List;

public abstract class CameraParams {
    public static OutputConfiguration createOutputConfiguration(int i, Size size) {
        return new OutputConfiguration(i, size);
    }

    public static SessionConfiguration createSessionConfiguration(int i, List list) {
        return new SessionConfiguration(i, list);
    }

    public static void checkTransitioningToPip(PictureInPictureUiState pictureInPictureUiState) {
        // The query's result is discarded, so callers get nothing back from it.
        pictureInPictureUiState.isTransitioningToPip();
    }
}
