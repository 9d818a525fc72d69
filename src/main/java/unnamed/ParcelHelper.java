/*
 * Reads parcelables out of a parcel for binder stubs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helpers for reading binder call data: a parcelable that may be null, and a check that nothing is
 * left unread.
 */
public abstract class ParcelHelper {
    public static Parcelable createParcelable(Parcel parcel, Parcelable.Creator creator) {
        // A leading int of 0 means null; any other value lets the creator read the object.
        return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
    }

    public static void enforceNoDataAvail(Parcel parcel) {
        // Throws when bytes remain after the call's arguments were read.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new android.os.BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
