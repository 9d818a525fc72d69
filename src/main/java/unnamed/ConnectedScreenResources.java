/* A ready session configuration of the camera graph: its operating mode (0 normal, 1 high speed, else custom). */
package unnamed;

public final class ConnectedScreenResources {
    public final int operatingMode;

    public ConnectedScreenResources(int operatingMode) {
        this.operatingMode = operatingMode;
    }
}
