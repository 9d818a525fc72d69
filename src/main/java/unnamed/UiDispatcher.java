/*
 * The main-thread dispatcher; immediate is its variant that runs at once when already on the main
 * thread.
 */
package unnamed;

public class UiDispatcher implements DelayProvider {
    public UiDispatcher immediate = this;
}
