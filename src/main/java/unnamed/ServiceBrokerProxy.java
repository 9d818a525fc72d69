/*
 * Client-side binder proxy that sends one request to a remote broker. getService writes the broker
 * interface token, the callback binder and the request into a Parcel, then calls transact on the
 * held IBinder. It rethrows any exception the remote side reported, including checked ones,
 * without wrapping them.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class ServiceBrokerProxy implements IInterface {
    public final IBinder remote;

    public ServiceBrokerProxy(IBinder delegate) {
        remote = delegate;
    }

    public final void getService(CallbackStub callback, BrokerRequest request) {
        try {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                obtain.writeStrongBinder(callback);
                // The 1 before the request follows the AIDL convention that marks a non-null
                // parcelable.
                obtain.writeInt(1);
                ParcelCreator.writeToParcel(request, obtain, 0);
                remote.transact(46, obtain, obtain2, 0);
                obtain2.readException();
            } finally {
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                obtain2.recycle();
                obtain.recycle();
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
