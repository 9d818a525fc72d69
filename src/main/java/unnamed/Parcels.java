/*
 * Parcel helpers of the binder proxies.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;

public final class Parcels {
    /** Writes the binder of value, or null. */
    public static void writeBinder(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
