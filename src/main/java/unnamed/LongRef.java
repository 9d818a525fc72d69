/* A mutable long shared between a task and the callbacks it runs (kotlin.jvm.internal.Ref.LongRef). */
package unnamed;

public final class LongRef {
    public long element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
