/*
 * The scope coroutines are launched in (kotlinx CoroutineScope): its executor runs them.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface LaunchScope {
    Executor executor();
}
