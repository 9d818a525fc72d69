/*
 * What a session was opened with, kept so it can be opened again after a restartable failure.
 */
package unnamed;

public final class SessionRequest {
    public final Object payload;

    public SessionRequest(Object payload) {
        this.payload = payload;
    }
}
