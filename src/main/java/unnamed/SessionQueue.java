/*
 * The owner of a session controller: the scope its restarts are launched in.
 */
package unnamed;

public final class SessionQueue {
    public final LaunchScope scope;

    public SessionQueue(LaunchScope scope) {
        this.scope = scope;
    }
}
