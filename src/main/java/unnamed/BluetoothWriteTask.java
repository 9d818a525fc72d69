/*
 * Writes one print payload to a Bluetooth link in small chunks, counting the bytes handed to the
 * socket in progress so a failure can tell whether part of the job may have been printed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class BluetoothWriteTask implements Runnable {
    public final byte[] payload;
    public final ConnectionPool pool;
    public final AtomicInteger progress;
    public final Session link;
    public final byte kind;

    public BluetoothWriteTask(byte[] payload, ConnectionPool pool, AtomicInteger progress, Session link, byte kind) {
        this.payload = payload;
        this.pool = pool;
        this.progress = progress;
        this.link = link;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            OutputStream out = link.output;
            for (int offset = 0; offset < payload.length; offset += 512) {
                if (pool.closed) {
                    throw new IOException("The Bluetooth connection manager was closed");
                }
                int count = Math.min(512, payload.length - offset);
                out.write(payload, offset, count);
                progress.addAndGet(count);
            }
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
