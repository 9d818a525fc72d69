/*
 * A message's schema table as the runtime receives it: the default instance, the encoded info
 * string and the field objects.
 */
package unnamed;

public final class ProtoRaw {
    public final AbstractMessage defaultInstance;
    public final String info;
    public final Object[] objects;

    public ProtoRaw(AbstractMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
