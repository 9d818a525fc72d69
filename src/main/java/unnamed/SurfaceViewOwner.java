/*
 * A SurfaceView preview (lib, CameraX SurfaceViewImplementation): view and its surface state.
 */
package unnamed;

import android.view.SurfaceView;

public class SurfaceViewOwner extends PreviewImplementation {
    public SurfaceView view;
    public final SurfaceViewState state = new SurfaceViewState(this);
}
