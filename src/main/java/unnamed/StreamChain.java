/*
 * The nodes of one stream group in a StreamGraph, under one id.
 */
package unnamed;

import java.util.List;

public final class StreamChain {
    public final int id;
    public final List nodes;

    public StreamChain(int id, List nodes) {
        this.id = id;
        this.nodes = nodes;
    }

    @Override
    public final String toString() {
        return "StreamChain(id=" + this.id + ", nodes=" + this.nodes + ')';
    }
}
