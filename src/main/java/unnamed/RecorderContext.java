/*
 * Handle on a recorder (lib, CameraX Recorder's surface request callback): impl is the recorder.
 */
package unnamed;

public class RecorderContext {
    public RecorderImpl impl;
}
