/*
 * A named state of a camera stream graph; toString gives its name.
 */
package unnamed;

public abstract class GraphState {
    public final String name;

    public GraphState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
