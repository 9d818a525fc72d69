/*
 * Presents every group of one regex match, group 0 included, as String list elements.
 */
package unnamed;

/**
 * List view of the groups of a regex match; groups that did not match read as empty strings.
 */
public final class MatchGroupList extends ElementSource {

  public final RegexMatch match;

  public MatchGroupList(RegexMatch match) {
    super();
    this.match = match;
  }

  @Override
  public final int getSize() {
    // Group 0 is the whole match, so a pattern such as (a)(b)? with groupCount 2 gives a size of
    // 3.
    return match.matcher.groupCount() + 1;
  }

  @Override
  public final boolean contains(Object element) {
    // Non-String elements are rejected here rather than passed to the superclass search; indexOf
    // and lastIndexOf do the same and return -1.
    if (!(element instanceof String)) {
      return false;
    }
    return super.contains((String) element);
  }

  @Override
  public final Object get(int index) {
    String value = match.matcher.group(index);
    return value != null ? value : "";
  }

  @Override
  public final int indexOf(Object element) {
    if (!(element instanceof String)) {
      return -1;
    }
    return super.indexOf((String) element);
  }

  @Override
  public final int lastIndexOf(Object element) {
    if (!(element instanceof String)) {
      return -1;
    }
    return super.lastIndexOf((String) element);
  }
}
