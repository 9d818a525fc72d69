/*
 * Holds six ints, a flag and a label as an immutable Parcelable. writeToParcel emits them as
 * numbered fields between a begin and an end header, and CREATOR is the Parcelable factory for
 * rebuilding instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class OptionsParcel extends ParcelableBase {
    public static final Parcelable.Creator<OptionsParcel> CREATOR =
        new ParcelCreator((byte) 2);

    public final int firstInt;
    public final int secondInt;
    public final int thirdInt;
    public final int fourthInt;
    public final int fifthInt;
    public final int sixthInt;
    public final boolean enabled;
    public final String label;

    public OptionsParcel(int firstInt, int secondInt, int thirdInt, int fourthInt,
                          int fifthInt, int sixthInt, boolean enabled, String label) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.thirdInt = thirdInt;
        this.fourthInt = fourthInt;
        this.fifthInt = fifthInt;
        this.sixthInt = sixthInt;
        this.enabled = enabled;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginHeader returns the start position that endHeader needs, so every field write must
        // happen between these two calls.
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        // Field ids run from 1 to 8 in declaration order, and a reader must use the same ids.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(firstInt);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(secondInt);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(thirdInt);
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(fourthInt);
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(fifthInt);
        ParcelWriter.writeHeader(dest, 6, 4);
        dest.writeInt(sixthInt);
        ParcelWriter.writeHeader(dest, 7, 4);
        // The boolean is written as the int 1 or 0.
        dest.writeInt(enabled ? 1 : 0);
        ParcelWriter.writeString(dest, 8, label);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
