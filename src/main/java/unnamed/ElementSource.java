package unnamed;

/** A read-only list whose subclasses give only its size and elements (Kotlin's AbstractList). */
public abstract class ElementSource extends java.util.AbstractList<Object> {
    public abstract int getSize();

    @Override
    public abstract Object get(int index);

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public java.util.Iterator<Object> iterator() {
        return new ReadOnlyIterator(this);
    }
}
