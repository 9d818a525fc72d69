/*
 * Serializes a flat state record into a Parcel as a tagged object. Each field is written under its
 * own numbered header inside one object header, and the object is then closed at the start
 * position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelCreator((byte) 24);
    public int id;
    public int type;
    public int level;
    public int count;
    public int status;
    public int index;
    public boolean enabled;
    public String name;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position is needed later by finishObjectHeader to close this object.
        int objectStart = ParcelWriter.beginObjectHeader(dest, 20293);
        int id = this.id;
        // Each int field gets a header with its field number, 2 through 7, and a size of 4 bytes,
        // followed by the value.
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(id);
        int type = this.type;
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(type);
        int level = this.level;
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(level);
        int count = this.count;
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(count);
        int status = this.status;
        ParcelWriter.writeHeader(dest, 6, 4);
        dest.writeInt(status);
        int index = this.index;
        ParcelWriter.writeHeader(dest, 7, 4);
        dest.writeInt(index);
        // The boolean is stored as an int, 1 for true and 0 for false, under field 8.
        int enabledValue = this.enabled ? 1 : 0;
        ParcelWriter.writeHeader(dest, 8, 4);
        dest.writeInt(enabledValue);
        // The name goes under field 9 through writeString, which handles its own header.
        ParcelWriter.writeString(dest, 9, this.name);
        // This call must come after every field has been written, so the object spans all of them.
        ParcelWriter.finishObjectHeader(dest, objectStart);
    }
}
