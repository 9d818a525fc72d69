/*
 * Orders the streams of a StreamGraph (kind 4): by where their first chain stands in the graph's
 * chain order.
 */
package unnamed;

import java.util.Comparator;

public final class BoundComparator implements Comparator {
    public final StreamGraph graph;
    public final byte kind;

    public BoundComparator(StreamGraph graph, byte kind) {
        this.graph = graph;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(position((ResolvedStream) first), position((ResolvedStream) second));
    }

    private int position(ResolvedStream stream) {
        return stream.chains.isEmpty() ? Integer.MAX_VALUE : this.graph.orderedChains.indexOf(stream.chains.get(0));
    }
}
