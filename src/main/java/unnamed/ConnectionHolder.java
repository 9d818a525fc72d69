/*
 * Holds the state of one connection to baseUrl, mostly in volatile fields so updates from one
 * thread are seen by others.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

// ConnectionHolder
public final class ConnectionHolder {
    public Session session;
    public volatile Session activeSession;
    public final String baseUrl;
    public volatile boolean connected;
    public volatile long id;
    public volatile int lastError;
    public volatile String responseLength;
    public final ReentrantLock resultCode;
    public volatile String resultData;
    public volatile List resultDownloadedLength;
    public volatile String sdk;

    public ConnectionHolder(String str) {
        this.baseUrl = str;
        // A fair lock, so waiting threads acquire it in arrival order.
        this.resultCode = new ReentrantLock(true);
        this.responseLength = "";
        // Starts with the list ["insecure"], sdk "disconnected" and empty strings until the fields
        // are updated.
        this.resultDownloadedLength = ListUtils.listOf("insecure");
        this.sdk = "disconnected";
        this.resultData = "";
    }
}
