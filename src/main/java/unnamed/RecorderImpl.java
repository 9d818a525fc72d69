/*
 * A video recorder (lib, CameraX Recorder): its executors, current encoder session, media
 * configuration and encoder profiles.
 */
package unnamed;

import java.util.concurrent.Executor;

public class RecorderImpl {
    public EncoderFactory reporter;
    public Executor scheduler;
    public Executor executor;
    public Service2 session;
    public Object config;
    /** The camera's video encoder profile, if it has one. */
    public ProfileInfo profiles;
    public boolean persistent;

    /** The current value of a recorder's observable configuration. */
    public static Object unwrap(Object config) {
        return config;
    }
}
