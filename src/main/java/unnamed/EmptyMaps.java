/*
 * Holds a single shared EmptyMaps instance, created once when the class loads.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMaps {
  public static final EmptyMaps INSTANCE;

  static {
    EmptyMaps maps = new EmptyMaps();
    Map map = Collections.EMPTY_MAP;
    INSTANCE = maps;
  }
}
