/*
 * The executor camera operations run on.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface CameraExecutor extends Executor {
}
