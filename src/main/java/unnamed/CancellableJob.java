/*
 * Job that can report whether it is active and be cancelled with a cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends Job {
    boolean isActive();

    void cancel(CancellationException cancellationException);
}
