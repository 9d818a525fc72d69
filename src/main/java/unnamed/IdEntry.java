package unnamed;

import java.util.Arrays;
import java.util.List;

/** The enum TagLookup searches by id; no entries are known. */
public enum IdEntry {
    ;

    public static final List<IdEntry> entries = Arrays.asList(values());

    public final int id;

    IdEntry(int id) {
        this.id = id;
    }
}
