/*
 * A CancellationException that carries a TimeoutCoroutine state; the field is transient, so Java serialization
 * leaves it out.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class TaskCancelledException extends CancellationException {
    public final transient TimeoutCoroutine state;

    public TaskCancelledException(String message, TimeoutCoroutine state) {
        super(message);
        this.state = state;
    }
}
