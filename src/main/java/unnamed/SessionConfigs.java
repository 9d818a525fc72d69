/*
 * Builds a Camera2 SessionConfiguration from its four parts; that constructor exists only on API
 * level 28 and later.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public abstract class SessionConfigs {
    public static SessionConfiguration createSessionConfiguration(int sessionType, ArrayList outputConfigurations, Executor executor, CameraCaptureSession.StateCallback callback) {
        SessionConfiguration config = new SessionConfiguration(sessionType, outputConfigurations, executor, callback);
        return config;
    }
}
