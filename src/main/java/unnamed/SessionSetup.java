/* The lazily built pieces of a camera capture session setup (camera2 pipe integration). */
package unnamed;

public final class SessionSetup {
    /** A lazy SessionState. */
    public final ImageCodec sessionState;
    /** A lazy ConnectedScreenResources, read once the session is ready. */
    public final ImageCodec sessionConfig;
    /** Lazy maps of default and required capture parameters. */
    public final ImageCodec defaultParameters;
    public final ImageCodec requiredParameters;

    public SessionSetup(ImageCodec sessionState, ImageCodec sessionConfig, ImageCodec defaultParameters,
            ImageCodec requiredParameters) {
        this.sessionState = sessionState;
        this.sessionConfig = sessionConfig;
        this.defaultParameters = defaultParameters;
        this.requiredParameters = requiredParameters;
    }
}
