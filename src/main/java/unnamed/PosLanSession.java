/*
 * Holds the state of one LAN connection. A completion is accepted only if it carries the current
 * generation, so replies to older attempts are dropped.
 */
package unnamed;

import java.net.Socket;

public final class PosLanSession {
  public final Owner owner;
  public final CloseOperation listener;
  public volatile ConnectionResult result;
  public volatile long generation;
  public Thread thread;
  public Socket socket;
  public ConnectionTask connectionTask;

  public PosLanSession(Owner owner, CloseOperation listener) {
    this.owner = owner;
    this.listener = listener;
    // The result starts as code 3 with no payload until a matching completion replaces it.
    this.result = new ConnectionResult(3, null);
  }

  public final synchronized void completeConnection(long requestGeneration, String sessionToken, String serverId) {
    // A stale reply, for example generation 5 arriving while generation is 6, returns without
    // changing result or calling the listener.
    if (generation != requestGeneration) return;
    result = new ConnectionResult(sessionToken, serverId);
    listener.close();
  }
}
