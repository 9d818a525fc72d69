/*
 * Opens sessions for its owner and opens them again when one fails with a restartable
 * CodedException (see PrintJobRunner's session role).
 */
package unnamed;

public final class SessionController {
    public final SessionQueue owner;
    public final CallbackFunction opener;

    public SessionController(SessionQueue owner, CallbackFunction opener) {
        this.owner = owner;
        this.opener = opener;
    }
}
