/*
 * Stand-in for the profile installer's direct executor (obfuscated rf0): runs each task at once.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class rf0 implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
