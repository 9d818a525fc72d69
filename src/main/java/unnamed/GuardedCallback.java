/*
 * Callback bound to a PosLanSession and to the generation number captured when it was created. It
 * casts its argument to String and forwards it to the session's owner. The check and the forward
 * run under the session's lock, so the generation cannot change between them.
 */
package unnamed;

public final class GuardedCallback implements CallbackFunction {
    public final PosLanSession session;
    public final long generation;

    public GuardedCallback(PosLanSession posLanSession, long j) {
        this.session = posLanSession;
        this.generation = j;
    }

    @Override // unnamed.CallbackFunction
    public final Object invoke(Object obj) {
        String str = (String) obj;
        PosLanSession posLanSession = this.session;
        long j = this.generation;
        // only forwards while the session is still on the same generation
        synchronized (posLanSession) {
            if (posLanSession.generation == j) {
                posLanSession.owner.invoke(str);
            }
        }
        // Returns Unit whether or not the string was forwarded.
        return Unit.INSTANCE;
    }
}
