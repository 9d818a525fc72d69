/*
 * Whether stack traces of rethrown coroutine exceptions are recovered (0: no).
 */
package unnamed;

public abstract class RecoverySupport {
    public static final int mode = 0;
}
