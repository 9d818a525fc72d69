/*
 * Keeps the app's Bluetooth serial (SPP) printer connections, one ConnectionHolder per device
 * address. Work on a device runs under the holder's fair lock (connect(address, task)). connect
 * (holder) reuses a live link or opens a new RFCOMM socket, trying the holder's modes in order
 * (insecure, then secure). A reader on readExecutor notices when the printer drops the link.
 * Every change of a holder's state is handed to the listener as a ConnectionInfo.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ConnectionPool {
    /** Gives the Bluetooth adapter (discovery is stopped before a socket connects). */
    public final Owner adapterSource;
    /** Receives a ConnectionInfo on every state change. */
    public final CloseOperation listener;
    /** Turns an address into its BluetoothDevice. */
    public final SharedLambda deviceLookup;
    /** address → ConnectionHolder. */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();
    public volatile boolean closed;
    /** Runs the disconnect watchers (one blocking read per open link). */
    public final ExecutorService readExecutor = Executors.newCachedThreadPool();
    /** Runs the timed writes. */
    public final ExecutorService writeExecutor = Executors.newCachedThreadPool();

    public ConnectionPool(Owner adapterSource, CloseOperation listener, SharedLambda deviceLookup) {
        this.adapterSource = adapterSource;
        this.listener = listener;
        this.deviceLookup = deviceLookup;
    }

    /** The status row of a holder; connected comes from the live socket. */
    public static ConnectionInfo toInfo(ConnectionHolder holder) {
        Session session = holder.activeSession;
        return new ConnectionInfo(holder.baseUrl, holder.sdk, session != null && session.isOpen(),
                holder.responseLength, holder.resultData);
    }

    public static ConnectionInfo describe(ConnectionHolder holder) {
        return toInfo(holder);
    }

    /** Runs task with the address's holder while holding the holder's lock. */
    public final Object connect(String address, CallbackFunction task) throws BluetoothException, InterruptedException {
        if (closed) {
            throw new BluetoothException("BLUETOOTH_CLOSED", "The Bluetooth connection manager has been closed.");
        }
        ConnectionHolder holder = (ConnectionHolder) connections.computeIfAbsent(address, key -> new ConnectionHolder((String) key));
        holder.resultCode.lockInterruptibly();
        try {
            return task.invoke(holder);
        } finally {
            holder.resultCode.unlock();
        }
    }

    /**
     * Returns the holder's live link, or opens one with the first of its modes that connects.
     */
    public final Session connect(ConnectionHolder holder) throws BluetoothException {
        Session current = holder.activeSession;
        if (current != null && current.isOpen()) {
            return current;
        }
        if (current != null) {
            current.close();
            holder.activeSession = null;
            holder.session = null;
        }
        if (closed) {
            throw new BluetoothException("BLUETOOTH_CLOSED", "The Bluetooth connection manager has been closed.");
        }
        reportStatus(holder, "connecting", "");
        BluetoothAdapter adapter = (BluetoothAdapter) adapterSource.invoke();
        try {
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Throwable ignored) {
        }
        BluetoothDevice device = (BluetoothDevice) deviceLookup.invoke(holder.baseUrl);
        String failure = "No connection mode was tried";
        for (Object item : (List) holder.resultDownloadedLength) {
            String mode = (String) item;
            BluetoothSocket socket = null;
            try {
                socket = "secure".equals(mode)
                        ? device.createRfcommSocketToServiceRecord(PosHardwareBridge.SERIAL_PORT_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(PosHardwareBridge.SERIAL_PORT_UUID);
                socket.connect();
                Session session = new Session(socket, mode, socket.getInputStream(), socket.getOutputStream());
                holder.session = session;
                holder.activeSession = session;
                holder.responseLength = mode;
                holder.id = System.currentTimeMillis();
                holder.lastError = 0;
                reportStatus(holder, "connected", "");
                watch(holder, session);
                return session;
            } catch (IOException | RuntimeException e) {
                failure = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        holder.lastError++;
        reportStatus(holder, "failed", failure);
        throw new BluetoothException("BLUETOOTH_CONNECT_FAILED",
                "The Bluetooth printer could not be connected: " + failure);
    }

    /** Reads from the link until it ends, then drops it if it is still the holder's link. */
    private void watch(ConnectionHolder holder, Session session) {
        try {
            readExecutor.execute(() -> {
                try {
                    InputStream input = session.input;
                    byte[] buffer = new byte[256];
                    while (input.read(buffer) >= 0) {
                        // Printer status bytes are not used.
                    }
                } catch (Throwable ignored) {
                }
                if (!closed) {
                    new SnapshotTask(this, holder, session, (byte) 0).invoke();
                }
            });
        } catch (Throwable ignored) {
            // The pool is shutting down.
        }
    }

    public final void reportStatus(ConnectionHolder holder, String state, String message) {
        holder.sdk = state;
        holder.resultData = message == null ? "" : message;
        try {
            listener.invoke(toInfo(holder));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs task on writeExecutor and waits at most timeoutMs. On timeout the link's socket is
     * closed, which also ends the blocked write.
     */
    public final void runWithTimeout(long timeoutMs, Session link, Runnable task) throws Throwable {
        Future future = writeExecutor.submit(task);
        try {
            future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            link.close();
            throw new BluetoothException("BLUETOOTH_WRITE_TIMEOUT",
                    "The printer did not accept the data within " + (timeoutMs / 1000L) + " seconds.");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause == null ? e : cause;
        }
    }

    /** Drops a link that failed during a job. */
    public final void fail(ConnectionHolder holder, Session link, String message) {
        link.close();
        if (holder.activeSession == link) {
            holder.activeSession = null;
            holder.session = null;
        }
        holder.lastError++;
        reportStatus(holder, "failed", message);
    }

    /** Closes the holder's link at the caller's request. */
    public final void disconnect(ConnectionHolder holder) {
        Session session = holder.activeSession;
        holder.activeSession = null;
        holder.session = null;
        if (session != null) {
            session.close();
        }
        reportStatus(holder, "disconnected", "");
    }

    /** Disconnects the address, if known, and returns its status row. */
    public final ConnectionInfo disconnect(String address) {
        ConnectionHolder holder = (ConnectionHolder) connections.get(address);
        if (holder == null) {
            return new ConnectionInfo(address, "disconnected", false, "", "");
        }
        holder.connected = false;
        disconnect(holder);
        return toInfo(holder);
    }

    /** Called when the printer itself ended the link; a newer link of the holder is left alone. */
    public final void disconnect(ConnectionHolder holder, Session link, String message) {
        if (holder.activeSession != link) {
            return;
        }
        holder.activeSession = null;
        holder.session = null;
        link.close();
        reportStatus(holder, "disconnected", message);
    }

    /** Bluetooth was switched off: every link is gone. */
    public final void disconnectAll(String message) {
        for (Object holder : connections.values()) {
            Session session = ((ConnectionHolder) holder).activeSession;
            if (session != null) {
                disconnect((ConnectionHolder) holder, session, message);
            }
        }
    }
}
