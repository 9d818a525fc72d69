/*
 * Holds the main-thread dispatcher.
 */
package unnamed;

public final class MainLoader {
    public static final UiDispatcher dispatcher = new UiDispatcher();
}
