/*
 * Class token used as a metadata key type: two tokens are equal when they wrap the same class.
 */
package unnamed;

public final class MetadataKey2 implements KeyType, DeclarationContainer {
    public final Class type;

    public MetadataKey2(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MetadataKey2 && ((MetadataKey2) other).type == type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
