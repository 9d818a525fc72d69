/*
 * Linearly searches IdEntry.entries for the first entry whose id matches, and returns null when
 * none matches.
 */
package unnamed;

import java.util.Iterator;

public abstract class TagLookup {
  public static IdEntry findById(final int id) {
    IdEntry item2 = null;
    Iterator<IdEntry> iterator = IdEntry.entries.iterator();
    while (iterator.hasNext()) {
      IdEntry item = iterator.next();
      if (item.id == id) {
        item2 = item;
        break;
      }
    }
    return item2;
  }
}
