/*
 * State of a capture session: the surfaces it serves, and whether it is ready for requests.
 */
package unnamed;

import java.util.HashSet;

public final class SessionState {
    public final HashSet surfaces = new HashSet();
    public volatile boolean ready;

    public boolean isReady() {
        return ready;
    }
}
