/*
 * A group of stream configs that are used together.
 */
package unnamed;

import java.util.List;

public final class StreamGroup {
    public final List configs;

    public StreamGroup(List configs) {
        this.configs = configs;
    }
}
