/*
 * Action run when a tracked object is collected (lib, ML Kit Cleaner); kind 3 is the cleaner's own
 * entry, which has nothing to release.
 */
package unnamed;

public final class CleanupAction implements Runnable {
    public final byte kind;

    public CleanupAction(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
