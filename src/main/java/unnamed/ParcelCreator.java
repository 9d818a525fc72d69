/*
 * Reads parcelables of the field-tagged layout back, by kind: 2 OptionsParcel, 6
 * ParcelableStringRecord, 8 IntFlagParcelable (field 1 the int value, field 2 the flag), 12
 * SyncWatermark, 24 ParcelableState. Unknown fields are skipped; absent ones read as 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds one of five parcelable types, chosen by kind, from the field-tagged layout.
 * createFromParcel first walks the whole object, noting where each field with an id under 10
 * begins. It then builds the value by jumping back to those positions and finally leaves the
 * parcel at the object's end. Fields are found by id rather than by order, so a writer may emit
 * them in any order.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Consumes the object header; fields are scanned until this position.
        int end = objectEnd(parcel);
        // Where each field's value starts, by field id (0 when the field is absent).
        int[] starts = new int[10];
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // fieldSize may consume a second int for the long form, so start is taken only after
            // it.
            int size = fieldSize(parcel, header);
            int start = parcel.dataPosition();
            int id = header & 0xFFFF;
            // Ids of 10 or more are skipped, and a repeated id keeps its last start. A real start
            // is never 0 because the headers before it take bytes, so 0 can mark an absent field.
            if (id < starts.length) {
                starts[id] = start;
            }
            // Skips over the value whether or not its start was recorded.
            parcel.setDataPosition(start + size);
        }
        Object result;
        switch (kind) {
            case 2:
                result = new OptionsParcel(readInt(parcel, starts, 1), readInt(parcel, starts, 2), readInt(parcel, starts, 3), readInt(parcel, starts, 4), readInt(parcel, starts, 5), readInt(parcel, starts, 6), readInt(parcel, starts, 7) != 0, readString(parcel, starts, 8));
                break;
            case 6:
                result = new ParcelableStringRecord(readInt(parcel, starts, 1), readString(parcel, starts, 2), readString(parcel, starts, 3), readString(parcel, starts, 4));
                break;
            case 8:
                result = new IntFlagParcelable(readInt(parcel, starts, 1), readInt(parcel, starts, 2) != 0);
                break;
            case 12:
                result = new SyncWatermark(readInt(parcel, starts, 1), readInt(parcel, starts, 2), readInt(parcel, starts, 3), readLong(parcel, starts, 4), readLong(parcel, starts, 5), readString(parcel, starts, 6), readString(parcel, starts, 7), readInt(parcel, starts, 8), readInt(parcel, starts, 9));
                break;
            case 24:
                ParcelableState state = new ParcelableState();
                // This kind reads ids 2 to 9; a field with id 1 is ignored.
                state.id = readInt(parcel, starts, 2);
                state.type = readInt(parcel, starts, 3);
                state.level = readInt(parcel, starts, 4);
                state.count = readInt(parcel, starts, 5);
                state.status = readInt(parcel, starts, 6);
                state.index = readInt(parcel, starts, 7);
                state.enabled = readInt(parcel, starts, 8) != 0;
                state.name = readString(parcel, starts, 9);
                result = state;
                break;
            default:
                throw new IllegalStateException("ParcelCreator kind " + kind);
        }
        // The reads above move the position around, so it is put back at the object's end for
        // whatever the parcel holds next.
        parcel.setDataPosition(end);
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 2:
                return new OptionsParcel[size];
            case 6:
                return new ParcelableStringRecord[size];
            case 12:
                return new SyncWatermark[size];
            case 24:
                return new ParcelableState[size];
            default:
                // Kind 8, and any kind not listed, gets an IntFlagParcelable array.
                return new IntFlagParcelable[size];
        }
    }

    private static int readInt(Parcel parcel, int[] starts, int id) {
        if (starts[id] == 0) {
            return 0;
        }
        parcel.setDataPosition(starts[id]);
        return parcel.readInt();
    }

    private static long readLong(Parcel parcel, int[] starts, int id) {
        if (starts[id] == 0) {
            return 0L;
        }
        parcel.setDataPosition(starts[id]);
        return parcel.readLong();
    }

    private static String readString(Parcel parcel, int[] starts, int id) {
        if (starts[id] == 0) {
            return null;
        }
        parcel.setDataPosition(starts[id]);
        return parcel.readString();
    }

    /** Writes a parcelable of the field-tagged layout. */
    public static void writeToParcel(ParcelableBase value, Parcel parcel, int flags) {
        value.writeToParcel(parcel, flags);
    }

    /** Reads an object header and returns where the object ends. */
    public static int objectEnd(Parcel parcel) {
        int header = parcel.readInt();
        int size = fieldSize(parcel, header);
        // The id is checked only after fieldSize has read a possible long-form size int.
        if ((header & 0xFFFF) != 20293) {
            throw new android.os.BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        // The end is counted from just after the size: position 8 with a size of 24 gives 32.
        return parcel.dataPosition() + size;
    }

    /** The size in bytes of the field whose tag is header. */
    public static int fieldSize(Parcel parcel, int header) {
        // For example, 0x00040003 is field 3 with 4 bytes. 0xFFFF0003 has all high bits set, so
        // its size is the next int, which is how ParcelWriter writes sizes of 0xFFFF and up.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }
}
