/*
 * A callback of a video encoder session, chosen by kind. Kind 3 hears that the camera is done
 * with the surface provided to it and marks the session released.
 */
package unnamed;

public final class SessionCallback implements CallbackFunction {
    public final Service2 service;
    public final byte kind;

    public SessionCallback(Service2 service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        if (kind == 3) {
            service.surfaceReleased = true;
        }
        return Unit.INSTANCE;
    }
}
