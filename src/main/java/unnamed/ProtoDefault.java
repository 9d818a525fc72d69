/*
 * The builder that several messages share; kind tells which message it builds.
 */
package unnamed;

public final class ProtoDefault extends BaseProcessor implements MessageLite {
    public final byte kind;

    public ProtoDefault(AbstractMessage defaultInstance, byte kind) {
        super(defaultInstance);
        this.kind = kind;
    }
}
