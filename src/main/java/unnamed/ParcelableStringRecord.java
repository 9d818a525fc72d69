/*
 * A Parcelable record with a version code and three strings, written as numbered fields; CREATOR,
 * a ParcelCreator of kind 6, builds records back from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStringRecord extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableStringRecord> CREATOR = new ParcelCreator((byte) 6);
    public final String name;
    public final String value;
    public final String extra;
    public final int versionCode;

    public ParcelableStringRecord(int i, String str, String str2, String str3) {
        this.versionCode = i;
        this.name = str;
        this.value = str2;
        this.extra = str3;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // endObject takes the position that beginObject returned, so the two calls must enclose
        // every field write.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field 1 gets an explicit header of size 4 before its raw int, while writeString writes
        // the headers for fields 2 to 4 itself.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        ParcelWriter.writeString(parcel, 2, this.name);
        ParcelWriter.writeString(parcel, 3, this.value);
        ParcelWriter.writeString(parcel, 4, this.extra);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
