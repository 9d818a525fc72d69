/*
 * One open Bluetooth serial link of a ConnectionHolder: the RFCOMM socket, the mode it was opened
 * with ("insecure" or "secure") and its two streams.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

public final class Session {
    public final BluetoothSocket socket;
    public final String mode;
    public final InputStream input;
    public final OutputStream output;

    public Session(BluetoothSocket socket, String mode, InputStream input, OutputStream output) {
        this.socket = socket;
        this.mode = mode;
        this.input = input;
        this.output = output;
    }

    public final boolean isOpen() {
        return socket.isConnected();
    }

    /** Closing errors are ignored: the link is gone either way. */
    public final void close() {
        try {
            socket.close();
        } catch (Throwable ignored) {
        }
    }
}
