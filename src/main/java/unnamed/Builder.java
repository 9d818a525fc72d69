/*
 * The builder of ProtoConfig.
 */
package unnamed;

/**
 * Fills the fresh message that BaseProcessor's constructor obtains from the default instance.
 */
public final class Builder extends BaseProcessor implements MessageLite {
    public Builder(AbstractMessage defaultInstance) {
        super(defaultInstance);
    }
}
