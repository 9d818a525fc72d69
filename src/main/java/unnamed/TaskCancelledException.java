/*
 * A CancellationException that carries an ss0 state; the field is transient, so Java serialization
 * leaves it out.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class TaskCancelledException extends CancellationException {
    public final transient ss0 state;

    public TaskCancelledException(String message, ss0 state) {
        super(message);
        this.state = state;
    }
}
