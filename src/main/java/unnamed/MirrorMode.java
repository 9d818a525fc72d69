/*
 * A stream's MirrorMode value, as the camera reports it.
 */
package unnamed;

public final class MirrorMode {
    public final long value;

    public MirrorMode(long value) {
        this.value = value;
    }
}
