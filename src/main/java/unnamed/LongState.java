/*
 * A volatile holder of one value, as made by ValueFactory.ofObject.
 */
package unnamed;

public final class LongState {
    public volatile Object value;

    public LongState(Object value) {
        this.value = value;
    }
}
