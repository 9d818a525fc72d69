/*
 * The lifecycle camera controller of the scan screen (CameraX LifecycleCameraController). The
 * camera provider of this stand-in is ready at once, with the cameras the platform reports.
 */
package unnamed;

import android.content.Context;

public final class JobOwner extends CameraControllerBase {
    public final Context context;

    public JobOwner(Context context) {
        this.context = context;
        this.provider = new JobResult(new ProviderHandle(new CameraRuntime(new CameraStore(context))));
    }
}
