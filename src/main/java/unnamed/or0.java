/*
 * The number of processors the coroutine schedulers size themselves by.
 */
package unnamed;

public abstract class or0 {
    public static final int a = SystemProps.processorCount;
}
