/*
 * The LAN barcode scanner client of one PosLanSession generation (thread "pos-lan-barcode"). It
 * connects to host:port, reads the scanner's output line by line (one scan per line) and hands
 * each scan to the session's owner. When the link fails or closes it reconnects after a growing
 * pause (1 s up to 30 s). It stops as soon as the session's generation changes, which
 * reconfigureLan does before starting a new worker.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class LanConnectTask implements Runnable {
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public final PosLanSession session;
    public final long generation;
    public final String host;
    public final int port;

    public LanConnectTask(PosLanSession session, long generation, String host, int port) {
        this.session = session;
        this.generation = generation;
        this.host = host;
        this.port = port;
    }

    private boolean current() {
        return session.generation == generation && !Thread.currentThread().isInterrupted();
    }

    @Override
    public void run() {
        int failures = 0;
        while (current()) {
            Socket socket = new Socket();
            String error;
            try {
                synchronized (session) {
                    if (session.generation != generation) {
                        return;
                    }
                    session.socket = socket;
                }
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                session.completeConnection(generation, "connected", null);
                failures = 0;
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null && current()) {
                    if (!StringUtils.isBlank(line)) {
                        session.owner.invoke(line);
                    }
                }
                error = "The LAN scanner closed the connection.";
            } catch (Exception e) {
                error = e.getMessage() == null ? "The LAN scanner could not be reached." : e.getMessage();
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                synchronized (session) {
                    if (session.socket == socket) {
                        session.socket = null;
                    }
                }
            }
            // A stale generation publishes nothing: completeConnection drops it.
            session.completeConnection(generation, "reconnecting", error);
            long pauseMs = Math.min(30000L, 1000L << Math.min(failures++, 5));
            try {
                Thread.sleep(pauseMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
