/*
 * Applies options and tags to the repeating capture request.
 */
package unnamed;

import java.util.Map;

public interface RequestControl {
    void setOptions(OptionsBundle options, Map tags);
}
