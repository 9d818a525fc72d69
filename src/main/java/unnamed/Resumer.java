/*
 * A suspended caller waiting for a value (lib, kotlinx.coroutines CancellableContinuation).
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Resumer {
    void resumeWith(Object value);

    void failWith(Throwable error);

    void cancelWith(CancellationException cause);

    Object takeValue();
}
