/*
 * The registry a ReportDispatcher keeps its report types in.
 */
package unnamed;

import java.util.HashMap;

public final class DefaultRegistry {
    public final HashMap entries = new HashMap();
}
