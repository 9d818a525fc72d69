/*
 * One class in several roles, chosen by kind. Kind 19 is a named marker symbol whose text is
 * "<name>". Kind 9 attaches a completer to the ListenableFutureWrapper it holds. Other kinds hold
 * a value (a single one, or an array of contributors) that get returns.
 */
package unnamed;

public final class NullTypeTag implements ResultCallback {
    public final Object value;
    public final byte kind;

    public NullTypeTag(byte kind) {
        this(null, kind);
    }

    public NullTypeTag(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    public Object get() {
        return value;
    }

    @Override
    public Object apply(Listeners completer) {
        ListenableFutureWrapper wrapper = (ListenableFutureWrapper) value;
        wrapper.callback = completer;
        return "FutureChain[" + wrapper + "]";
    }

    @Override
    public String toString() {
        return kind == 19 ? "<" + value + ">" : super.toString();
    }
}
