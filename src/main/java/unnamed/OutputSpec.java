/*
 * An output that a StreamGraph bridges to.
 */
package unnamed;

public final class OutputSpec {
    public final Object value;

    public OutputSpec(Object value) {
        this.value = value;
    }
}
