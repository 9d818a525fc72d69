/*
 * A camera state event (lib, CameraX).
 */
package unnamed;

public class StateEvent {
}
