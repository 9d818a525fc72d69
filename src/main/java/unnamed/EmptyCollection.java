/*
 * Holds a freshly built EmptyCheckList in a transient field, and reports an error and fails if
 * that new list is not empty.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCollection extends AbstractEmptySet implements Serializable {
  public final transient EmptyCheckList empty;

  public EmptyCollection() {
    super(0);
    EmptyCheckList set = new EmptyCheckList();
    if (!set.isEmpty()) {
      ErrorReporter.report();
      throw null;
    }
    this.empty = set;
  }
}
