/*
 * The origin rules a web message listener accepts.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AllowedOrigins {
    private AllowedOrigins() {
    }

    public static Set<String> of(String... origins) {
        return new LinkedHashSet<>(Arrays.asList(origins));
    }
}
