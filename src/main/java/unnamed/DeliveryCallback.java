/*
 * The result callback ("woyou.aidlservice.jiuiv5.ICallback") of one raw job on the built-in
 * printer. deliver hands the bytes to the service and waits for its answer: onRunResult(true) or
 * onPrintResult(0) is success, onRunResult(false) a refusal, onRaiseException or a later print
 * result a failure. A cash drawer pulse (changed) prints nothing, so its wait is shorter.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DeliveryCallback extends Binder {
    public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";
    public final boolean changed;
    public final PrinterService service;
    /**
     * Released once by whichever callback ends the job; deliver waits on it, and a later callback
     * only counts down an already-zero latch.
     */
    public final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Each callback writes this before it counts the latch down, so deliver sees the final value
     * after its wait; it is volatile because binder threads write it.
     */
    public volatile DeliveryException failure;

    public DeliveryCallback(boolean changed, PrinterService service) {
        this.changed = changed;
        this.service = service;
        // Registers the descriptor with no local owner, so a local interface query yields null and
        // callers reach this binder through onTransact.
        attachInterface(null, DESCRIPTOR);
    }

    public final void deliver(byte[] data) throws DeliveryException, InterruptedException {
        try {
            service.sendRAWData(data, this);
        } catch (RemoteException | RuntimeException e) {
            // Any failure to hand over the bytes is reported as uncertain, since the service may
            // already have started the job.
            throw new DeliveryException("SUNMI_PRINTER_DISCONNECTED",
                    "The SUNMI printer service stopped while receiving the job.", true);
        }
        // A drawer pulse waits 5 seconds and a print job 30; a timeout is uncertain because the
        // job may still have printed.
        if (!answered.await(changed ? 5000L : 30000L, TimeUnit.MILLISECONDS)) {
            throw new DeliveryException("SUNMI_PRINTER_TIMEOUT",
                    "The SUNMI printer did not confirm the job. Check the paper before printing it again.", true);
        }
        // Read once into a local, so the check and the throw use the same value.
        DeliveryException error = failure;
        if (error != null) {
            throw error;
        }
    }

    public final void onRunResult(boolean success) {
        // Only a refusal records a failure; true just releases the wait.
        if (!success) {
            failure = new DeliveryException("SUNMI_PRINTER_REJECTED", "The SUNMI printer refused the job.", false);
        }
        answered.countDown();
    }

    public final void onReturnString(String result) {
    }

    /**
     * A null or empty message is replaced by one carrying the code, e.g. code 3 gives "The SUNMI
     * printer reported error 3.".
     */
    public final void onRaiseException(int code, String message) {
        failure = new DeliveryException("SUNMI_PRINTER_ERROR",
                message == null || message.isEmpty() ? "The SUNMI printer reported error " + code + "." : message, true);
        answered.countDown();
    }

    public final void onPrintResult(int code, String message) {
        // Zero is success; any other code becomes the same failure as onRaiseException.
        if (code != 0) {
            onRaiseException(code, message);
        } else {
            answered.countDown();
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answers the interface query with the descriptor, so a remote caller can match this
        // binder.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes 1 to 4 are the four callback methods; any other code gets Binder's default
        // handling.
        if (code < 1 || code > 4) {
            return super.onTransact(code, data, reply, flags);
        }
        // Checks that the caller wrote the same descriptor token before any argument is read.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                onRunResult(data.readInt() != 0);
                break;
            case 2:
                onReturnString(data.readString());
                break;
            case 3:
                onRaiseException(data.readInt(), data.readString());
                break;
            // After the range check, only code 4 reaches this branch.
            default:
                onPrintResult(data.readInt(), data.readString());
                break;
        }
        // A null reply gets no status written.
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
