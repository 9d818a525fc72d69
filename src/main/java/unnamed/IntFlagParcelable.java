/*
 * Parcelable pair of an int and a boolean, written in a field-tagged layout. A header is opened,
 * field 1 carries value and field 2 carries enabled as 1 or 0, each four bytes, and
 * finishObjectHeader closes the header using the start position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntFlagParcelable extends ParcelableBase {
  public static final Parcelable.Creator<IntFlagParcelable> CREATOR = new ParcelCreator((byte) 8);

  public final boolean enabled;
  public final int value;

  public IntFlagParcelable(int i, boolean z) {
    this.value = i;
    this.enabled = z;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(this.value);
    ParcelWriter.writeHeader(dest, 2, 4);
    dest.writeInt(this.enabled ? 1 : 0);
    ParcelWriter.finishObjectHeader(dest, start);
  }
}
