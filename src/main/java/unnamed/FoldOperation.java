package unnamed;

/**
 * The folds over a context's elements, by kind: 6 counts the thread-context elements (giving the
 * element itself when it is the only one), 7 finds the first, 8 saves each one's state.
 */
public final class FoldOperation implements BiCallback {
    public final byte kind;

    public FoldOperation(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object accumulated, Object element) {
        switch (kind) {
            case 6:
                if (!(element instanceof ContextElement)) {
                    return accumulated;
                }
                int count = accumulated instanceof Integer ? (Integer) accumulated : 1;
                return count == 0 ? element : Integer.valueOf(count + 1);
            case 7:
                if (accumulated != null) {
                    return accumulated;
                }
                return element instanceof ContextElement ? element : null;
            default:
                ThreadState state = (ThreadState) accumulated;
                if (element instanceof ContextElement) {
                    ContextElement contextElement = (ContextElement) element;
                    state.append(contextElement, contextElement.updateThreadContext(state.context));
                }
                return state;
        }
    }
}
