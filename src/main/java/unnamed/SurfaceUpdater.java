/*
 * Tracks pending surface updates (lib, CameraX): registry.items and pending hold the wrappers.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class SurfaceUpdater {
    public final ListenerRegistry.Store registry = new ListenerRegistry.Store();
    public final Set pending = new HashSet();
}
