/*
 * Binder server base for a scanner factory interface. asInterface turns a binder into a usable
 * interface, and onTransact unpacks an incoming call and passes it to the subclass's
 * newBarcodeScanner.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class BarcodeScannerCreatorStub extends BinderStub implements IBarcodeScannerCreator {
    public static IBarcodeScannerCreator asInterface(final IBinder binder) {
        if (binder == null) {
            return null;

        } else {
            // A binder from the same process gives back its local object, so calls skip parceling;
            // any other binder is wrapped in a proxy.
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.mlkit.vision.barcode.aidls.IBarcodeScannerCreator");

            if (queryLocalInterface instanceof IBarcodeScannerCreator) {
                return (IBarcodeScannerCreator) queryLocalInterface;

            } else {
                return new BinderProxy(binder);
            }
        }
    }

    public abstract IBarcodeScanner newBarcodeScanner(Binder wrapper, IntFlagParcelable options);

    public BarcodeScannerCreatorStub(final String s) {
        super(s);
    }

    // Transaction 1 creates a scanner from a wrapped context and the scanner options.
    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2) {
        // Returning false for any other code tells the caller that the transaction was not handled
        // here.
        if (n != 1) {
            return false;
        }

        final IBinder stDelegate = parcel.readStrongBinder();

        final Binder wrapper = BinderCast.asInterface(stDelegate);

        final IntFlagParcelable options = (IntFlagParcelable) ParcelHelper.createParcelable(parcel, IntFlagParcelable.CREATOR);
        ParcelHelper.enforceNoDataAvail(parcel);

        IBarcodeScanner scanner = this.newBarcodeScanner(wrapper, options);
        final Parcel parcel3 = parcel2;

        // The no-exception marker is written before the reply value, which is the order the caller
        // reads them, and a null scanner is sent as a null binder.
        parcel3.writeNoException();
        if (scanner == null) {
            parcel3.writeStrongBinder(null);

        } else {
            IBinder scannerBinder = scanner.asBinder();
            parcel3.writeStrongBinder(scannerBinder);
        }

        return true;
    }
}
