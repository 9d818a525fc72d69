/*
 * The main-thread dispatcher.
 */
package unnamed;

public class UiDispatcher implements DelayProvider {
}
