package unnamed;

/** A LiveData whose value can be read and set (MutableLiveData), with its active/inactive hooks. */
public class MutableSource extends androidx.lifecycle.LiveData {
    public volatile Object value;

    public Object getValue() {
        return value;
    }

    public void onActive() {
    }

    public void onInactive() {
    }
}
