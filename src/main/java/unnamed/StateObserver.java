/*
 * Observer of a camera's state LiveData (lib, CameraX).
 */
package unnamed;

public class StateObserver {
}
