/*
 * Client-side Binder proxy that turns two remote calls into Parcels. Each call returns the binder
 * carried by its reply, converted through BinderCast.asInterface.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy extends BinderProxyBase {
    /**
     * Arguments are written in a fixed order (binder, string, int, binder), and the receiving side
     * must read them in the same order. Transaction code 2 selects this call.
     */
    public final Binder requestInfo(BinderCast causeIn, String editIn, int isClose, BinderCast callbackIn) throws RemoteException {
        Parcel data = obtainData();
        Parcels.writeBinder(data, causeIn);
        data.writeString(editIn);
        data.writeInt(isClose);
        Parcels.writeBinder(data, callbackIn);
        Parcel reply = transact(data, 2);
        Binder binder = BinderCast.asInterface(reply.readStrongBinder());
        reply.recycle();
        return binder;
    }

    public final Binder requestStatus(BinderCast deviceInfo, String userId, int isFoldable, BinderCast callback) throws RemoteException {
        Parcel data = obtainData();
        Parcels.writeBinder(data, deviceInfo);
        data.writeString(userId);
        data.writeInt(isFoldable);
        Parcels.writeBinder(data, callback);
        // Same layout as requestInfo but with transaction code 3. The reply Parcel is recycled
        // only after its binder has been read.
        Parcel reply = transact(data, 3);
        Binder binder = BinderCast.asInterface(reply.readStrongBinder());
        reply.recycle();
        return binder;
    }

    public ServiceProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
