/*
 * Relays data-set events to a DataAdapter, setting its dataValid flag and forwarding the matching
 * notification.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataObserver extends DataSetObserver {
   public final DataAdapter adapter;

   public AdapterDataObserver(DataAdapter adapter) {
      super();
      this.adapter = adapter;
   }

   @Override
   public final void onChanged() {
      DataAdapter adapter = this.adapter;
      // The flag is set before notifying, so code reached from the notification already reads the
      // new state.
      adapter.dataValid = true;
      adapter.notifyDataSetChanged();
   }

   @Override
   public final void onInvalidated() {
      DataAdapter adapter = this.adapter;
      adapter.dataValid = false;
      adapter.notifyDataSetInvalidated();
   }
}
