package unnamed;

/** An observer of an observable source: told each new state on its executor (Observable.Observer). */
public interface TaskListener {
    void onUpdate(Object value);
}
