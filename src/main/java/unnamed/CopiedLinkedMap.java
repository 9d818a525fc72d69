/*
 * The constructor fills the new LinkedHashMap from the source's, keeping insertion order; later
 * puts or removals in either map leave the other unchanged.
 */
package unnamed;

import java.util.LinkedHashMap;

/** A map whose entries start as a copy of another map's entries. */
public final class CopiedLinkedMap extends MapBase {
  public CopiedLinkedMap(MapBase copy) {
    super((byte) 0);
    ((LinkedHashMap) map).putAll((LinkedHashMap) copy.map);
  }
}
