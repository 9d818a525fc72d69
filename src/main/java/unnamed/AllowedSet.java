/*
 * Holds, from class load on, a set of every id that IdSource.INSTANCE.ids() returns.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class AllowedSet {
    public static final HashSet SUPPORTED_IDS;

    static {
        SUPPORTED_IDS = new HashSet(Arrays.asList(IdSource.INSTANCE.ids()));
    }
}
