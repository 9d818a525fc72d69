/*
 * Runs one of five small callback tasks, chosen by variant, when invoke is called with the
 * callback argument. Variant 0 sends a print payload over a Bluetooth connection from
 * ConnectionPool and returns a Receipt. Variant 1 forwards a job's result or failure to a
 * CompletableTask, and 2 adds a listener to a future on the activity's main executor. Variant 3
 * stores a batch of LAN changes in SQLite, and any other value (the session constructor uses 4)
 * relaunches a session after a coded failure. Exceptions are rethrown unwrapped through
 * sneakyThrow.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenretix.bridge.BarcodeCameraActivity;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/** Callback shared by several small tasks; {@link #variant} selects the task. */
public final class PrintJobRunner implements CallbackFunction {
    /**
     * invoke casts first, second and third back to the types the chosen variant expects, so a
     * mismatch surfaces as ClassCastException.
     */
    public final byte variant;
    public final Object first;
    public final Object second;
    public final Object third;

    public PrintJobRunner(Object printer, Object message, Object payload, byte operation) {
        this.variant = operation;
        this.first = printer;
        this.second = message;
        this.third = payload;
    }

    /**
     * This constructor always selects the default branch, which reads printer back from first and
     * allowed_files from third. job is kept in second.
     */
    public PrintJobRunner(SessionController printer, JobSource job, SessionQueue queue, SessionRequest allowed_files) {
        this.variant = 4;
        this.first = printer;
        this.second = job;
        this.third = allowed_files;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.variant) {
                case 0: {
                    ConnectionHolder holder;
                    List printers;
                    ConnectionPool connectionPool;
                    printers = (List) this.first;
                    connectionPool = (ConnectionPool) this.second;
                    byte[] payload;
                    payload = (byte[]) this.third;
                    holder = (ConnectionHolder) obj;
                    // Timing starts before connecting, so durationMs includes connection time: a
                    // start of 0 ns and an end of 1_250_000_000 ns gives 1250.
                    long startedAt = System.nanoTime();
                    holder.connected = true;
                    // The printer list passes through a set and back into a list before it is
                    // stored on the holder.
                    holder.resultDownloadedLength = CollectionUtils.toList(CollectionUtils.toSet(printers));
                    final Session previous = holder.activeSession;
                    // Readiness is captured before connect, so the receipt reports whether a
                    // connected socket already existed before this job.
                    boolean wasReady = previous != null && ((BluetoothSocket) previous.socket).isConnected();
                    final Session transport = connectionPool.connect(holder);
                    final AtomicInteger atomicInteger;
                    atomicInteger = new AtomicInteger(0);
                    connectionPool.reportStatus(holder, "printing", "");
                    try {
                        // The write runs under runWithTimeout with 20_000L. The counter passed in
                        // is what the failure branch reads to judge whether the job may have
                        // partly reached the printer.
                        connectionPool.runWithTimeout(20_000L, transport, new BluetoothWriteTask(payload, connectionPool, atomicInteger, transport, (byte) 0));
                        // If the holder's transport was replaced while writing, the job counts as
                        // uncertain rather than succeeded, because the link used for it is no
                        // longer the current one.
                        if (holder.activeSession != transport) {
                            throw new BluetoothException("BLUETOOTH_DELIVERY_UNCERTAIN",
                                "The printer disconnected during this job. Check the paper before printing it again.", true);
                        }
                        connectionPool.reportStatus(holder, "connected", "");
                        final int payloadBytes = payload.length;
                        final String status = holder.responseLength;
                        final long durationMs = (System.nanoTime() - startedAt) / 1_000_000L;
                        return new Receipt(payloadBytes, durationMs, status, wasReady);
                    } catch (final Exception error) {
                        final String message = error.getMessage();
                        // The connection is always failed first, with fallback text when the
                        // exception has no message.
                        connectionPool.fail(holder, transport, message == null ? "Data transfer failed" : message);
                        // A counter above zero means the failure came after the write task had
                        // counted progress, so the error warns that the job was not resent. A zero
                        // counter gives BLUETOOTH_WRITE_FAILED instead.
                        if (atomicInteger.get() > 0) {
                            throw new BluetoothException("BLUETOOTH_DELIVERY_UNCERTAIN",
                                "The Bluetooth connection failed during printing. This job was not resent. Check the paper before retrying.", true);
                        }
                        throw new BluetoothException("BLUETOOTH_WRITE_FAILED", "The printer could not accept data: " + error.getMessage());
                    }
                }
                case 1: {
                    Unit unit = Unit.INSTANCE;
                    JobSource job = (JobSource) this.first;
                    CompletableTask completable = (CompletableTask) this.second;
                    JsonHandler fileUtils = (JsonHandler) this.third;
                    Throwable cause = (Throwable) obj;
                    if (cause != null) {
                        // Cancellation is kept apart from failure, so the task ends cancelled
                        // rather than failed.
                        if (cause instanceof CancellationException) {
                            completable.cancel((CancellationException) cause);
                        } else {
                            completable.fail(cause);
                        }
                    } else {
                        // A null argument means success. The job's result is handled before the
                        // task completes, so anyone waiting on completable runs after it has been
                        // handled.
                        fileUtils.invoke(job.result());
                        completable.complete(unit);
                    }
                    return unit;
                }
                case 2: {
                    FutureChain future = (FutureChain) this.first;
                    ResultListener listener = (ResultListener) this.second;
                    BarcodeCameraActivity activity = (BarcodeCameraActivity) this.third;
                    Void result = (Void) obj;
                    // Returns the input unchanged; the only effect is registering listener on the
                    // activity's main executor.
                    future.addListener(listener, ResourceColorLoader.mainExecutor(activity));
                    return result;
                }
                case 3: {
                    String generation = (String) this.first;
                    IntBox position = (IntBox) this.second;
                    JSONObject document = (JSONObject) this.third;
                    SQLiteOpenHelper helper = (LocalPosDatabase) obj;
                    Unit result = null;
                    // The position is read from the box at call time, not at construction.
                    int index = position.value;
                    JSONArray jsonArray = document.getJSONArray("changes");
                    // Each row holds at most 40 changes and 1,100,000 characters of serialized
                    // JSON. For example, 41 changes, or 40 whose text is longer, reach
                    // ErrorReporter.report and nothing is inserted.
                    if (jsonArray.length() <= 40 && jsonArray.toString().length() <= 1100000) {
                        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("generation", generation);
                        values.put("position", Integer.valueOf(index));
                        values.put("value", jsonArray.toString());
                        // insertOrThrow raises an exception on a failed insert instead of
                        // returning -1, and that exception propagates through sneakyThrow.
                        writableDatabase.insertOrThrow("lan_stage_changes", null, values);
                        result = Unit.INSTANCE;
                    } else {
                        ErrorReporter.report("Failed requirement.");
                    }
                    return result;
                }
                default: {
                    SessionController printer = (SessionController) this.first;
                    SessionRequest request = (SessionRequest) this.third;
                    Throwable cause = (Throwable) obj;
                    // Only a CodedException with code 3 leads to a restart; any other cause ends
                    // the call with an exception.
                    if (!(cause instanceof CodedException) || ((CodedException) cause).code != 3) {
                        throw cause;
                    }
                    // The restart is launched in the owner's scope with the saved request rather
                    // than run inline, so this call returns at once.
                    CoroutineLauncher.launch(printer.owner.scope, null, new SessionRestart(printer, request, null, null), 3);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /** Rethrows the given throwable unchanged, without wrapping checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
