package unnamed;

/** Receives each new value of a LiveData (androidx Observer). */
public interface ValueObserver {
    void onChanged(Object value);
}
