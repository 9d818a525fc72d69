/*
 * Forwards a change to the wrapped observer only when the source's g counter differs from the last
 * forwarded one. version starts at -1, so the first call forwards unless g is also -1.
 */
package unnamed;

public final class LiveDataObserver implements ValueObserver {

    public final androidx.lifecycle.LiveData source;
    public final ValueObserver observer;
    public int version = -1;

    public LiveDataObserver(androidx.lifecycle.LiveData source, ValueObserver observer) {
        this.source = source;
        this.observer = observer;
    }

    @Override  // ValueObserver
    public final void onChanged(Object value) {
        if(this.version != this.source.version) {
            this.version = this.source.version;
            this.observer.onChanged(value);
        }
    }
}
