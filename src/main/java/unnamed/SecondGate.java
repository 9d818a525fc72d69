/*
 * A second gate of the same shape as Gate (lib, camera).
 */
package unnamed;

public class SecondGate {
    public volatile boolean open;
    public Gate.Target target;
}
