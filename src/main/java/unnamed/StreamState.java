/*
 * Whether a preview stream is showing frames (CameraX PreviewView.StreamState).
 */
package unnamed;

public final class StreamState {
    public static final StreamState IDLE = new StreamState("IDLE");
    public static final StreamState STREAMING = new StreamState("STREAMING");
    public final String name;

    private StreamState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
