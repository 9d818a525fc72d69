/*
 * Defines the single shared GraphState constant named GRAPH_STOPPING.
 */
package unnamed;

public final class GraphStoppingState extends GraphState {
    public static final GraphStoppingState STOPPING = new GraphStoppingState("GRAPH_STOPPING");

    public GraphStoppingState(String statusName) {
        super(statusName);
    }
}
