/*
 * Pairs each appended thread-context element with its saved value by a shared index; restore walks
 * every slot from last to first, so exactly count appends must come before it.
 */
package unnamed;

/** The saved states of several thread-context elements, restored in reverse order. */
public final class ThreadState {
    public final ExecutionContext context;
    public final Object[] values;
    public final ContextElement[] elements;
    public int index;

    public ThreadState(int count, ExecutionContext context) {
        this.context = context;
        this.values = new Object[count];
        this.elements = new ContextElement[count];
    }

    public void append(ContextElement element, Object value) {
        values[index] = value;
        elements[index++] = element;
    }

    public void restore(ExecutionContext context) {
        for (int i = elements.length - 1; i >= 0; i--) {
            elements[i].restoreThreadContext(context, values[i]);
        }
    }
}
