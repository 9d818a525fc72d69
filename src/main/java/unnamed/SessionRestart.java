/*
 * The launched block that opens a session again with its saved request.
 */
package unnamed;

/**
 * Reopens a session after a restartable failure: invoke passes the saved request to the
 * controller's opener and returns the opener's result, without reading its own scope and
 * continuation arguments.
 */
public final class SessionRestart implements BiCallback {
    public final SessionController controller;
    public final SessionRequest request;
    public final Object scope;
    public final Object continuation;

    public SessionRestart(SessionController controller, SessionRequest request, Object scope, Object continuation) {
        this.controller = controller;
        this.request = request;
        this.scope = scope;
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return controller.opener.invoke(request);
    }
}
