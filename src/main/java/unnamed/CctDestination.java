/*
 * The CCT log destination and the encodings it accepts.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CctDestination {
    public static final CctDestination INSTANCE = new CctDestination();
    public static final Set<Encoding> SUPPORTED_ENCODINGS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new Encoding("proto"), new Encoding("json"))));
    public final String name = "cct";
}
