/*
 * The shared background executor used for delays when the main dispatcher is not (kotlinx
 * DefaultExecutor).
 */
package unnamed;

public final class BackgroundExecutor implements DelayProvider {
    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
}
