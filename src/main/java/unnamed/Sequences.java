/*
 * Adapts an iterator into a sequence, and collects sequences into lists whose kind depends on how
 * many elements there are.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sequences extends SequenceBase {
  public static ItemSequence fromIterator(Iterator iterator) {
    iterator.getClass();
    return new IteratorSequence(
        new SequenceSource(iterator, (byte) 3));
  }

  public static List toList(ItemSequence source) {
    Iterator iterator = source.iterator();
    // No elements return the shared empty list, one element returns a single-element list, and
    // only two or more allocate an ArrayList.
    if (!iterator.hasNext()) {
      return NoItems.INSTANCE;
    }
    Object first = iterator.next();
    if (!iterator.hasNext()) {
      return ListUtils.listOf(first);
    }
  
    ArrayList list = new ArrayList();
    list.add(first);
    while (iterator.hasNext()) {
      list.add(iterator.next());
    }
    return list;
  }
}
