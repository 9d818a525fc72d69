package unnamed;

/** A mutable cell that a lambda can read and write (Kotlin's Ref.ObjectRef). */
public final class Holder {
    public Object value;
}
