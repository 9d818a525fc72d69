/*
 * One surface of a capture session and the output it feeds.
 */
package unnamed;

public final class SessionSurface {
    public final SurfaceOutput output;

    public SessionSurface(SurfaceOutput output) {
        this.output = output;
    }
}
