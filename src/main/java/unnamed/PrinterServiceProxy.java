/*
 * Calls a printer service in another process over its binder, with the transaction codes of the
 * profile chosen for the device model.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Turns each printer call into a binder transaction on remote. The request starts with the
 * interface token, then the arguments. The transaction code comes from profile, indexed by the
 * STATE, PAPER or RAW_DATA column. Each call recycles both parcels in finally.
 */
public final class PrinterServiceProxy implements PrinterService {
    public IBinder remote;
    /**
     * Starts as the last PROFILES row until a row for the device model is assigned.
     */
    public int[] profile = PrinterProfiles.PROFILES[3];

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private int readInt(int code) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DESCRIPTOR);
            remote.transact(code, request, reply, 0);
            // Rethrows any exception the service wrote into the reply before the int is read.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        return readInt(profile[PrinterProfiles.STATE]);
    }

    @Override
    public int getPaperType() throws RemoteException {
        return readInt(profile[PrinterProfiles.PAPER]);
    }

    @Override
    public void sendRAWData(byte[] data, DeliveryCallback callback) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DESCRIPTOR);
            request.writeByteArray(data);
            // Sent as a binder so the service can report the outcome back into this process.
            request.writeStrongBinder(callback);
            remote.transact(profile[PrinterProfiles.RAW_DATA], request, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }
}
