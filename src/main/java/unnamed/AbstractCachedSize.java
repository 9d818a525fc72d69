/*
 * Base for sized messages: subclasses compute their size from a schema, and cachedSize is stored
 * here.
 */
package unnamed;

public abstract class AbstractCachedSize implements MessageLite {

    protected int cachedSize;

    public abstract int computeSize(MessageSchema schema);
}
