/*
 * Presents a window onto another AbstractEntryList without copying: it shares the source's backing
 * array and shifts every index and bound by offset. With a source starting at 0, offset 2 and
 * length 3, the window spans array slots 2 up to 5, and get(0) reads source element 2.
 */
package unnamed;

public final class ImmutableSubList extends AbstractEntryList {
  public final AbstractEntryList source;
  public final transient int offset;
  public final transient int length;

  @Override public final int toIndexAlt() {
    return source.fromIndex() + offset + length;
  }

  @Override public final int fromIndex() {
    return source.fromIndex() + offset;
  }

  @Override public final Object[] backingArray() {
    return source.backingArray();
  }

  public ImmutableSubList(AbstractEntryList list, int i, int length) {
    source = list;
    offset = i;
    this.length = length;
  }

  @Override
  public final AbstractEntryList subList(int i, int length) {
    IndexChecks.checkRange(i, length, this.length);
    // Nested windows are cut straight from the source, and the second argument is used as an
    // exclusive end index.
    return source.subList(i + offset, length + offset);
  }

  @Override
  public final Object get(int i) {
    IndexChecks.checkElementIndex(i, length);
    return source.get(i + offset);
  }

  @Override public final int size() {
    return length;
  }
}
