/*
 * An owner that gives default creation extras (androidx HasDefaultViewModelProviderFactory).
 */
package unnamed;

public interface DefaultExtrasProvider {
    MapBase getDefaultExtras();
}
