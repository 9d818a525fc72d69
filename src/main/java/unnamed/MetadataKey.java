/*
 * Names a metadata entry together with its KeyType, and toString shows only the name. The static
 * registry map is shared by all instances.
 */
package unnamed;

import java.util.HashMap;

// MetadataKey
public final class MetadataKey {
    public static final HashMap registry = new HashMap();
    public final String name;
    public final KeyType type;

    public MetadataKey(String str, KeyType keyType) {
        this.name = str;
        this.type = keyType;
    }

    @Override
    public final String toString() {
        return "Metadata.Key(" + this.name + ')';
    }
}
