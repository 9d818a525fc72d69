/*
 * Oldest-first orderings, chosen by kind: kind 5 orders map entries by their Long value (the time
 * a QR alarm key was stored), kind 6 orders files by lastModified (image cache pruning).
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class EntryComparator implements Comparator<Object> {
    public final byte kind;

    public EntryComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 6) {
            return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
        }
        Object first = ((Map.Entry) a).getValue();
        Object second = ((Map.Entry) b).getValue();
        return Long.compare(first instanceof Long ? (Long) first : 0L, second instanceof Long ? (Long) second : 0L);
    }
}
