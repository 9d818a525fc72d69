/*
 * The executor an encoder runs its steps on (lib, CameraX SequentialExecutor).
 */
package unnamed;

import java.util.concurrent.Executor;

public interface EncoderExecutor extends Executor {
}
