/*
 * Holds one value: a payload wrapped for a given kind, or a mutable element (a reference cell).
 */
package unnamed;

public final class ObjectHolder {
    public Object payload;
    public Object element;
    public final byte kind;

    public ObjectHolder() {
        this.kind = 0;
    }

    public ObjectHolder(Object payload, byte kind) {
        this.payload = payload;
        this.kind = kind;
    }
}
