/*
 * Parses a list and reports it (no known caller): listener gets the list or the error.
 */
package unnamed;

import java.util.List;

public class ListParser {
    /** Told the parsed list or the failure. */
    public interface Listener {
        void onSuccess(List<String> items);

        void onError(Throwable error);
    }

    public Listener listener;
}
