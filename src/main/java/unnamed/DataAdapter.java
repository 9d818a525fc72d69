/*
 * A list adapter over a data set that can become invalid (CursorAdapter): dataValid tells which.
 */
package unnamed;

import android.widget.BaseAdapter;

public abstract class DataAdapter extends BaseAdapter {
    public boolean dataValid;
}
