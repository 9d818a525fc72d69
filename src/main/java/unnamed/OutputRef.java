/*
 * An output of a StreamGraph under its bridge id.
 */
package unnamed;

public final class OutputRef {
    public final int id;
    public final Object value;

    public OutputRef(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
