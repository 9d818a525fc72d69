/*
 * Keeps an ordered map from source objects to observer wrappers and ties their subscription to
 * this object's active state. onActive calls e on every source with its wrapper, and onInactive
 * calls h, both in insertion order. addSource appends a source, and when observers are already
 * active it calls e at once so a late source joins immediately.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public abstract class MediatorLiveData extends MutableSource {
    /**
     * A doubly linked start/end list keyed by source, with entries appended only at the tail.
     */
    public final SourceMap sources = new SourceMap();

    @Override
    public final void onActive() {
        Iterator iterator = this.sources.iterator();
        while (true) {
            SourceIterator sourceIterator = (SourceIterator) iterator;
            if (!sourceIterator.hasNext()) {
                return;
            }
            LiveDataObserver liveDataObserver = (LiveDataObserver) ((Map.Entry) sourceIterator.next()).getValue();
            liveDataObserver.source.observeForever(liveDataObserver);
        }
    }

    @Override
    public final void onInactive() {
        Iterator iterator = this.sources.iterator();
        while (true) {
            SourceIterator sourceIterator = (SourceIterator) iterator;
            if (!sourceIterator.hasNext()) {
                return;
            }
            LiveDataObserver liveDataObserver = (LiveDataObserver) ((Map.Entry) sourceIterator.next()).getValue();
            liveDataObserver.source.removeObserver(liveDataObserver);
        }
    }

    public final void addSource(androidx.lifecycle.LiveData liveData, ValueObserver observer) {
        if (liveData != null) {
            LiveDataObserver liveDataObserver = new LiveDataObserver(liveData, observer);
            SourceMap sourceMap = this.sources;
            // Adding the same source again with the same observer does nothing. Adding it with a
            // different observer is an error.
            SourceEntry sourceEntry = sourceMap.get(liveData);
            LiveDataObserver liveDataObserver2;
            if (sourceEntry != null) {
                liveDataObserver2 = (LiveDataObserver) sourceEntry.value;
            } else {
                // Append a new entry at the tail of the map
                SourceEntry newEntry = new SourceEntry(liveData, liveDataObserver);
                // size grows before the entry is linked. In an empty map the entry becomes both
                // start and end.
                sourceMap.size++;
                SourceEntry tail = sourceMap.end;
                if (tail == null) {
                    sourceMap.start = newEntry;
                    sourceMap.end = newEntry;
                } else {
                    tail.next = newEntry;
                    newEntry.prev = tail;
                    sourceMap.end = newEntry;
                }
                liveDataObserver2 = null;
            }
            if (liveDataObserver2 != null) {
                if (liveDataObserver2.observer != observer) {
                    ErrorReporter.report("This source was already added with the different observer");
                    return;
                }
            } else if (this.activeCount > 0) {
                liveData.observeForever(liveDataObserver);
            }
        } else {
            // A null source fails before any entry is created.
            ErrorReporter.report("source cannot be null");
        }
    }
}
