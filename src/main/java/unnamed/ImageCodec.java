/*
 * A value made on first use and then kept (kotlin Lazy, synchronized): getValue runs the
 * initializer once.
 */
package unnamed;

public final class ImageCodec {
    private static final Object UNSET = new Object();
    private Task initializer;
    private volatile Object value = UNSET;

    public ImageCodec(Task initializer) {
        this.initializer = initializer;
    }

    public Object getValue() {
        Object current = value;
        if (current != UNSET) {
            return current;
        }
        synchronized (this) {
            if (value == UNSET) {
                value = initializer.invoke();
                initializer = null;
            }
            return value;
        }
    }

    public boolean isInitialized() {
        return value != UNSET;
    }
}
