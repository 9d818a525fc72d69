/*
 * Base of the parcelables written in the field-tagged layout (AbstractSafeParcelable).
 */
package unnamed;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
