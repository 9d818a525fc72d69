/*
 * Receives camera state events (lib, CameraX).
 */
package unnamed;

public interface StateConsumer {
    void accept(StateEvent event);
}
