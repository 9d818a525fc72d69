/*
 * One value of a LiveData-backed observable (lib, CameraX): the wrapper lets a stored null value
 * be told apart from no value at all.
 */
package unnamed;

public final class ObservedValue {
    public final Object value;

    public ObservedValue(Object value) {
        this.value = value;
    }
}
