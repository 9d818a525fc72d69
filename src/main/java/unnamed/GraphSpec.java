/*
 * What a StreamGraph is built from: the session mode, the stream groups, the sets of groups that
 * conflict, the camera name used when a config names none, and the output specs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class GraphSpec {
    public final int mode;
    public final List groups;
    public final List conflictSets;
    public final String defaultName;
    public final ArrayList outputSpecs;

    public GraphSpec(int mode, List groups, List conflictSets, String defaultName, ArrayList outputSpecs) {
        this.mode = mode;
        this.groups = groups;
        this.conflictSets = conflictSets;
        this.defaultName = defaultName;
        this.outputSpecs = outputSpecs;
    }
}
