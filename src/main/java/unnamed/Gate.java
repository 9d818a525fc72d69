/*
 * Chooses between two actions and carries the target registrations go to (lib, camera).
 */
package unnamed;

public class Gate {
    /** Receives registrations. */
    public interface Target {
        void register(Registration registration);
    }

    public volatile boolean open;
    public Target target;
}
