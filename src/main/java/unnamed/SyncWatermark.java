/*
 * Immutable Parcelable record of three ints, two longs, two strings and two more ints.
 * writeToParcel emits them as numbered fields 1 to 9 inside one object header, with ints written
 * at size 4 and longs at size 8. CREATOR builds instances on the reading side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SyncWatermark extends ParcelableBase {
    public static final Parcelable.Creator<SyncWatermark> CREATOR = new ParcelCreator((byte) 12);
    public final int major;
    public final int minor;
    public final int patch;
    public final long startTime;
    public final long endTime;
    public final String name;
    public final String label;
    public final int flags;
    public final int priority;

    public SyncWatermark(int major, int minor, int patch, long startTime, long endTime, String name, String label, int flags, int priority) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.label = label;
        this.flags = flags;
        this.priority = priority;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is passed to endObjectHeader so the header can be completed after
        // all fields are written.
        int headerPos = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(major);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(minor);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(patch);
        ParcelWriter.writeHeader(parcel, 4, 8);
        parcel.writeLong(startTime);
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(endTime);
        ParcelWriter.writeString(parcel, 6, name);
        ParcelWriter.writeString(parcel, 7, label);
        ParcelWriter.writeHeader(parcel, 8, 4);
        // this.flags is needed because the parameter of the same name shadows the field; without
        // it, the parcel flags would be written instead.
        parcel.writeInt(this.flags);
        ParcelWriter.writeHeader(parcel, 9, 4);
        parcel.writeInt(priority);
        ParcelWriter.finishObjectHeader(parcel, headerPos);
    }
}
